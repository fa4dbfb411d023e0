/*
 * Collects the text of a comment on a notice and posts it to the server. The notice id and the
 * optional related employees arrive as Intent extras. Tapping submit builds a JSON body with the
 * typed text, the current time and the signed-in employee as sponsor, and on success it broadcasts
 * noticeFlush and closes; cancel just closes.
 */
package com.belnevio.hroa.activity_user.notice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belnevio.hroa.R;
import com.belnevio.hroa.activity_main.App;
import com.belnevio.hroa.utils.Helper;
import com.belnevio.hroa.utils.RequestListener;
import com.belnevio.hroa.utils.URLHelper;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class NoticeDiscussActivity extends Activity implements View.OnClickListener {

    TextView tvCancel, tvTitle, tvSubmit;
    EditText edContent;

    /**
     * All three are read from Intent extras; FRelationEmployees falls back to an empty string when
     * it is absent.
     */
    String FId, FSponsorId, FRelationEmployees;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_discuss);
        initView();
    }

    private void initView() {
        // getExtras() is dereferenced directly, so the launching Intent has to carry extras.
        FId = getIntent().getExtras().getString("FId");
        FSponsorId = getIntent().getExtras().getString("FSponsorId");
        FRelationEmployees = getIntent().getExtras().getString("FRelationEmployees");
        if (FRelationEmployees == null) {
            FRelationEmployees = "";
        }
        tvCancel = (TextView) findViewById(R.id.tv_notice_discuss_cancel);
        tvTitle = (TextView) findViewById(R.id.tv_notice_discuss_title);
        tvSubmit = (TextView) findViewById(R.id.tv_notice_discuss_ok);
        edContent = (EditText) findViewById(R.id.ed_notice_discuss);

        tvCancel.setOnClickListener(this);
        tvSubmit.setOnClickListener(this);
        tvCancel.setText(Helper.getLanguageValue(getString(R.string.cancel)));
        tvTitle.setText(Helper.getLanguageValue(getString(R.string.enter_text)));
        tvSubmit.setText(Helper.getLanguageValue(getString(R.string.submit)));
        edContent.setHint(Helper.getLanguageValue(getString(R.string.enter_here)));
    }

    @Override
    public void onClick(View v) {
        if (v == tvCancel) {
            finish();
        } else if (v == tvSubmit) {
            subMit();
        }
    }

    //提交数据
    private void subMit() {
        System.out.println("请求提交评论的数据");
        String content = edContent.getText().toString();
        // Empty text shows a toast and sends nothing; text made only of spaces is not empty to
        // TextUtils.isEmpty and is sent.
        if (TextUtils.isEmpty(content)) {
            Helper.showToast(this, Helper.getLanguageValue(getString(R.string.comment_no_null)));
        } else {
            //拼接成JSon串
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
            Date curDate = new Date(System.currentTimeMillis());
            String time = formatter.format(curDate);
            // The notice id goes out under both FNoticeId and FNotice, and the current employee
            // under both FSponsor and FSponsorId.
            JSONObject object = new JSONObject();
            try {
                object.put("FContent", content);
                object.put("FNoticeId", FId);
                object.put("FRelationEmployees", FRelationEmployees);
                object.put("FSponsorDateTime", time);
                object.put("FSponsor", App.getEmployeeID());
                object.put("FNotice", FId);
                object.put("FSponsorId", App.getEmployeeID());
            } catch (JSONException e) {

            }
            // The failure callback does nothing, so after a failed submit the screen stays open
            // with the typed text still in place.
            Helper.getJsonRequest(this, URLHelper.getMessageListRev(object), true, true, new RequestListener() {
                @Override
                public void onComplete(JSONObject result) {
                    //发送广播刷新列表公告界面
                    Intent intent = new Intent("noticeFlush");
                    sendBroadcast(intent);
                    Helper.showToast(NoticeDiscussActivity.this, Helper.getLanguageValue(getString(R.string.submit_success)));
                    NoticeDiscussActivity.this.finish();
                }

                @Override
                public void onFail(String code) {

                }
            });
        }
    }
}
