/*
 * Collects a free-text comment and sends it to the server when the title bar's right-hand text is
 * tapped. onCreate sets up the title bar and then binds the input field. saveComment reads the
 * field, wraps the text in a one-element JSON array and sends it with the stored token. A
 * successful reply shows a thanks toast and closes the screen.
 */
package com.belnevio.hroa.activity_user;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.belnevio.hroa.CustomView.CustomTitleBar;
import com.belnevio.hroa.R;
import com.belnevio.hroa.utils.Helper;
import com.belnevio.hroa.utils.RequestListener;
import com.belnevio.hroa.utils.SPUtils;
import com.belnevio.hroa.utils.URLHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedBack extends Activity {

    CustomTitleBar mTitleBar;
    EditText comment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        initTitleBar();
        initView();
    }

    private void initTitleBar() {
        mTitleBar = (CustomTitleBar) findViewById(R.id.tb_feedBack);
        mTitleBar.setTitleText(Helper.getLanguageValue(getString(R.string.feed_back)));
        mTitleBar.setRightText(Helper.getLanguageValue(getString(R.string.submit)));
        mTitleBar.setRightTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveComment();
            }
        });
    }

    private void initView() {
        comment = (EditText) findViewById(R.id.ed_feedback_comment);
    }

    /**
     * An empty field stops here with a toast, and nothing is sent. Text made only of spaces is not
     * empty for TextUtils.isEmpty, so it is sent. For example, typing "hi" produces the payload
     * [{"FContent":"hi"}].
     */
    private void saveComment(){
        String Content = comment.getText().toString();
        if(TextUtils.isEmpty(Content)) {
            Helper.showToast(this,"意见不能为空");
        }else{
            JSONArray jsonArray = new JSONArray();
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("FContent",Content);
                jsonArray.put(jsonObject);
            } catch (JSONException e) {
            }
            // The token comes from shared preferences and defaults to "" when none was saved. It
            // goes into the URL together with the JSON array text.
            String token = SPUtils.get(this, "token", "");
            Helper.getJsonRequest(this, URLHelper.getSaveCommentUrl(token,jsonArray.toString()), true, true, new RequestListener() {
                @Override
                public void onComplete(JSONObject result) {
                    // Only the success path closes the screen; on failure the activity stays open
                    // with the typed text.
                    Helper.showToast(FeedBack.this,Helper.getLanguageValue(getString(R.string.thanks_feed_back)));
                    finish();
                }

                @Override
                public void onFail(String code) {
                }
            });
        }
    }
}
