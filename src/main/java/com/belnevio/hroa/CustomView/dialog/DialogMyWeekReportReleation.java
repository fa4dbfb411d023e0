/*
 * Shows the manager's name with an agree button and a reject button. Either tap closes the dialog
 * and sends a one-element JSON array with the record's FId and FConfirmStatus, 1 for agree or 2
 * for reject, through Helper.getJsonRequest. The outcome goes to the listener from
 * setOnResultSuccessListener: the server result on success, or setOnResultDismiss on failure or
 * cancel. That listener must be set before the dialog can be tapped or cancelled.
 */
package com.belnevio.hroa.CustomView.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.belnevio.hroa.R;
import com.belnevio.hroa.bean.MyWeekReportObjectModel;
import com.belnevio.hroa.utils.Config;
import com.belnevio.hroa.utils.Helper;
import com.belnevio.hroa.utils.RequestListener;
import com.belnevio.hroa.utils.URLHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// Asks the employee to accept ("1") or refuse ("2") an unconfirmed week report relation.
public class DialogMyWeekReportReleation extends Dialog implements View.OnClickListener {

    Context context;
    MyWeekReportObjectModel model;
    TextView tvContent, tvAgree, tvReject;
    /**
     * Receives either the server's result or a dismissal.
     */
    private onSucess listener;

    public DialogMyWeekReportReleation(Context context, int themeResId, MyWeekReportObjectModel model) {
        super(context, themeResId);
        this.context = context;
        this.model = model;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_my_week_report_releation);
        tvContent = (TextView) findViewById(R.id.tv_dialog_my_week_report_releation_content);
        tvAgree = (TextView) findViewById(R.id.tv_dialog_my_week_report_releation_agree);
        tvReject = (TextView) findViewById(R.id.tv_dialog_my_week_report_releation_reject);
        tvContent.setText(model.getFManager() + " 将你添加为周报汇报人，是否同意向其汇报周报？");
        tvAgree.setText(Helper.getLanguageValue(context.getString(R.string.agree)));
        tvReject.setText(Helper.getLanguageValue(context.getString(R.string.reject)));
        tvAgree.setOnClickListener(this);
        tvReject.setOnClickListener(this);
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // A cancel, such as a back press, is reported as a dismissal, so the caller hears
                // of closing without a result.
                listener.setOnResultDismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // dismiss() does not fire the cancel listener, so only the request's callbacks report the
        // outcome of a tap.
        dismiss();
        JSONArray jsonArray = new JSONArray();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("FId", model.getFId());
            // Any clicked view other than tvAgree counts as a rejection; only the two buttons use
            // this listener.
            jsonObject.put("FConfirmStatus", v == tvAgree ? "1" : "2");
            jsonArray.put(jsonObject);
        } catch (JSONException e) {
            // If building the object fails, the array stays empty and the request is still sent
            // with it.
            Helper.reportCaughtException(context, e);
        }
        Helper.getJsonRequest(context, URLHelper.saveReport(Config.CONFIG_WEEK_REPORT_RELATION, jsonArray.toString()), true, true, new RequestListener() {
            @Override
            public void onComplete(JSONObject result) {
                listener.setOnResultSuccess(result);
            }

            @Override
            public void onFail(String code) {
                // The failure code is dropped; the caller only hears of a dismissal.
                listener.setOnResultDismiss();
            }
        });
    }

    public void setOnResultSuccessListener(onSucess listener) {
        this.listener = listener;
    }

    public interface onSucess {
        void setOnResultSuccess(JSONObject result);

        void setOnResultDismiss();
    }
}
