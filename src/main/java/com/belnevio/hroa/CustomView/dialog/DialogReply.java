/*
 * Shows a reply option and a cancel option. Any tap, including one on the surrounding layout,
 * dismisses the dialog, and only the reply option calls the OnReply listener.
 */
package com.belnevio.hroa.CustomView.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.belnevio.hroa.R;
import com.belnevio.hroa.utils.Helper;

// Bottom menu on a tapped comment: reply to it or cancel.
public class DialogReply extends Dialog implements View.OnClickListener {

    Context context;
    TextView tvReply, tvCancel;
    private OnReply listener;

    public DialogReply(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_reply);
        tvReply = (TextView) findViewById(R.id.tv_dialog_reply);
        tvCancel = (TextView) findViewById(R.id.tv_dialog_reply_cancel);
        tvReply.setText(Helper.getLanguageValue(context.getString(R.string.reply)));
        tvCancel.setText(Helper.getLanguageValue(context.getString(R.string.cancel)));
        tvReply.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        // A tap on the root layout also reaches onClick and only dismisses the dialog.
        findViewById(R.id.ly_dialog_reply).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        // The listener is optional, so a reply tap with no listener set just closes the dialog.
        if (v == tvReply && listener != null) {
            listener.setOnClickReply();
        }
    }

    public void setOnReplyListener(OnReply listener) {
        this.listener = listener;
    }

    /**
     * Called after the dialog has been dismissed.
     */
    public interface OnReply {
        void setOnClickReply();
    }
}
