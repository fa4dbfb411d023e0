/*
 * Lets the user write a comment on one ILike item and send it. The item id comes in the "FILikeId"
 * intent extra, which initView reads. subMit builds a JSON body from the employee id, the item id
 * and the typed text, and sends it through URLHelper.CommonComment for "HR.ILIKEComment". On
 * success it shows a toast and closes the screen.
 */
package com.belnevio.hroa.activity_home.ilike;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnevio.hroa.R;
import com.belnevio.hroa.activity_main.App;
import com.belnevio.hroa.public_class.ProgressDialogActivity;
import com.belnevio.hroa.utils.Helper;
import com.belnevio.hroa.utils.RequestListener;
import com.belnevio.hroa.utils.URLHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class ILikeCommentActivity extends ProgressDialogActivity implements View.OnClickListener {
    ImageView imgBack;
    TextView tvTitle, tvSubmit;
    EditText edContent;
    /**
     * Empty until initView replaces it with the extra, and it is sent as FILIKEID and FILIKE in
     * the request body.
     */
    String FILikeId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ilike_comment);
        initView();
    }

    private void initView() {
        imgBack = (ImageView) findViewById(R.id.img_ilike_comment_cancel);
        tvTitle = (TextView) findViewById(R.id.tv_ilike_comment_title);
        tvSubmit = (TextView) findViewById(R.id.tv_ilike_comment_ok);
        edContent = (EditText) findViewById(R.id.ed_ilike_comment_content);
        imgBack.setOnClickListener(this);
        tvSubmit.setOnClickListener(this);
        tvTitle.setText(Helper.getLanguageValue(getString(R.string.write_comment)));
        tvSubmit.setText(Helper.getLanguageValue(getString(R.string.submit)));
        // The launching intent must carry extras. ILikeDetailActivity puts the item's FId under
        // this key before starting the screen.
        FILikeId = getIntent().getExtras().getString("FILikeId");
    }
    @Override
    public void onClick(View v) {
        if (v == imgBack) {
            finish();
        } else if (v == tvSubmit) {
            subMit();
        }
    }

    private void subMit() {
        JSONObject json = new JSONObject();
        try {
            // The employee id and the item id each go under two field names, the same body shape
            // ILikeDetailActivity's Praise builds for "HR.ILIKEPraise".
            json.put("FEmployeeId", App.getEmployeeID());
            json.put("FEmployee", App.getEmployeeID());
            json.put("FILIKEID", FILikeId);
            json.put("FILIKE", FILikeId);
            json.put("FName", edContent.getText().toString());

            Helper.getJsonRequest(this, URLHelper.CommonComment("HR.ILIKEComment", json), true, false, new RequestListener() {
                @Override
                public void onComplete(JSONObject jsonobject) {
                    // After finish, control returns to ILikeDetailActivity, whose onResume reloads
                    // page 1 of comments and so picks up the new one.
                    Helper.showToast(ILikeCommentActivity.this, Helper.getLanguageValue(getString(R.string.submit_success)));
                    finish();
                }

                // Nothing happens here on failure, so the screen stays open with the typed text
                // still in place.
                @Override
                public void onFail(String error) {

                }
            });

        } catch (JSONException e) {
            // Only the put calls can throw here. If one does, no request is sent and the screen
            // stays open.
            Helper.reportCaughtException(this, e);
        }

    }
}
