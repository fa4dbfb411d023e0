/*
 * Edits the remark of an existing sign-in record, identified by the "Fid" extra. The title bar's
 * save button sends FId and the typed text as JSON through URLHelper.sendSignInData under
 * "HR.EmployeeMobileCardTime". On success, the text is returned with result code REMARK and the
 * screen closes; on failure, a toast is shown and the screen stays open for another try.
 */
package com.belnevio.hroa.activity_home.sign;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.belnevio.hroa.CustomView.CustomTitleBar;
import com.belnevio.hroa.R;
import com.belnevio.hroa.public_class.ProgressDialogActivity;
import com.belnevio.hroa.utils.Helper;
import com.belnevio.hroa.utils.RequestListener;
import com.belnevio.hroa.utils.URLHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class SignDetailRemarkActivity extends ProgressDialogActivity {
    CustomTitleBar mTitleBar;
    EditText edRemark;
    String fid;
    /**
     * Result code that SignDetailActivity compares against to accept the returned remark.
     */
    public static final int REMARK = 1100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_detail_remark);
        initTitlBar();
        initView();
    }

    /**
     * 初始化ActionBar
     */
    private void initTitlBar() {
        mTitleBar = (CustomTitleBar) findViewById(R.id.tb_signDetailRemark);
        mTitleBar.setTitleText(Helper.getLanguageValue(getString(R.string.sign_txt8)));
        mTitleBar.setRightText(Helper.getLanguageValue(getString(R.string.save)));
        mTitleBar.setRightTextClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                saveRemark();
            }
        });

    }

    private void initView() {
        // The caller must put "Fid" in the extras; it is read once and reused on every save.
        fid = getIntent().getExtras().getString("Fid");
        edRemark = (EditText) findViewById(R.id.ed_sign_detail_remark);
    }

    private void saveRemark() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("FId", fid);
            jsonObject.put("FRemark", edRemark.getText().toString());
            Helper.getJsonRequest(this, URLHelper.sendSignInData(
                    "HR.EmployeeMobileCardTime", jsonObject), true, true,
                    new RequestListener() {

                        @Override
                        public void onComplete(JSONObject result) {
                            // The text returned is read from the field when the reply arrives,
                            // under the key "remark" that the caller reads.
                            Intent intent = new Intent();
                            intent.putExtra("remark", edRemark.getText()
                                    .toString());
                            setResult(REMARK, intent);
                            finish();
                        }

                        @Override
                        public void onFail(String code) {
                            Helper.showToast(
                                    SignDetailRemarkActivity.this,
                                    Helper.getLanguageValue(getString(R.string.save_fail)));
                        }
                    });
        } catch (JSONException e) {
            // If building the JSON fails, the error is reported and no request is sent.
            Helper.reportCaughtException(this, e);
        }
    }

}
