/*
 * Shows a closable dialog with a rule text and a header image, both set by the caller. The close
 * icon dismisses the dialog.
 */
package com.belnevio.hroa.CustomView.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnevio.hroa.R;

public class DialogDinnerRule extends Dialog {

    TextView tvContent;
    ImageView imgClose, imgDialogType;
    Context context;

    public DialogDinnerRule(Context context) {
        super(context);
    }

    public DialogDinnerRule(Context context, int themeResId) {
        super(context, themeResId);
        // Only this constructor keeps the context. The others leave it unset.
        this.context = context;
    }

    protected DialogDinnerRule(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_dinner_rule);
        initView();
    }

    private void initView() {
        tvContent = (TextView) findViewById(R.id.tv_dialog_dinner_rule_content);
        imgClose = (ImageView) findViewById(R.id.img_close);
        imgDialogType = (ImageView) findViewById(R.id.img_dialog_type);
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * imgDialogType is looked up in initView, which onCreate runs. Call this only after the dialog
     * has been created, for example after show().
     */
    public void setDialogTypeImg(int resId) {
        imgDialogType.setBackgroundResource(resId);
    }

    /**
     * tvContent is looked up in initView, which onCreate runs. Call this only after the dialog has
     * been created, for example after show().
     */
    public void setRuleTxt(String str) {
        tvContent.setText(str);
    }
}
