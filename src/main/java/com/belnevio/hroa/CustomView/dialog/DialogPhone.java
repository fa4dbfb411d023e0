/*
 * Inflates one row per DialogPhoneModel into the dialog's container, showing its text and number,
 * under a localized cancel button. Tapping a row closes the dialog and starts ACTION_DIAL with a
 * tel: URI of that number, which opens the dialer with the number filled in and does not place the
 * call.
 */
package com.belnevio.hroa.CustomView.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnevio.hroa.R;
import com.belnevio.hroa.bean.DialogPhoneModel;
import com.belnevio.hroa.utils.Helper;

import java.util.List;

// Lists the form's phone numbers; tapping one opens the dialer with it.
public class DialogPhone extends Dialog {

    Context context;
    /**
     * Rows appear in list order; an empty list leaves only the cancel button.
     */
    List<DialogPhoneModel> list;

    public DialogPhone(Context context, int themeResId, List<DialogPhoneModel> list) {
        super(context, themeResId);
        this.context = context;
        this.list = list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_phone);
        LinearLayout lyPhone = (LinearLayout) findViewById(R.id.ly_dialog_phone);
        TextView tvCancel = (TextView) findViewById(R.id.tv_dialog_phone_cancel);
        tvCancel.setText(Helper.getLanguageValue(context.getString(R.string.cancel)));
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The model is final so each row's click listener keeps its own model.
        for (final DialogPhoneModel model : list) {
            // Inflating with lyPhone as parent but attachToRoot false gives the row layout params
            // that fit the container without adding it; addView below attaches it.
            View view = LayoutInflater.from(context).inflate(R.layout.item_dialog_phone, lyPhone, false);
            ((TextView) view.findViewById(R.id.tv_item_dialog_phone_text)).setText(model.getText());
            ((TextView) view.findViewById(R.id.tv_item_dialog_phone_number)).setText(model.getNumber());
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    // ACTION_DIAL needs no call permission; the number is appended to tel: as
                    // stored.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + model.getNumber()));
                    context.startActivity(intent);
                }
            });
            lyPhone.addView(view);
        }
    }
}
