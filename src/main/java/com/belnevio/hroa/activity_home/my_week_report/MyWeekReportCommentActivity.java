/*
 * Lets the user write a comment on one week report and posts it to the save endpoint for
 * "HR.WeekReportComment". The report id comes in the "FWeekReportId" extra, and the comment is
 * sent as a one-element JSON array. On success a toast is shown and the screen closes.
 */
package com.belnevio.hroa.activity_home.my_week_report;

import android.os.Bundle;
import android.text.TextUtils;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyWeekReportCommentActivity extends ProgressDialogActivity
		implements View.OnClickListener {
	ImageView imgBack;
	TextView tvTitle, tvSubmit;
	EditText edContent;
	/**
	 * Filled from the launching intent in initView and sent as the FWeekReport field.
	 */
	String FWeekReportId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_week_report_comment);
		initView();
	}

	private void initView() {
		imgBack = (ImageView) findViewById(R.id.img_my_week_report_comment_back);
		tvTitle = (TextView) findViewById(R.id.tv_my_week_report_comment_title);
		tvSubmit = (TextView) findViewById(R.id.tv_my_week_report_comment_submit);
		edContent = (EditText) findViewById(R.id.ed_my_week_report_comment_content);
		// The launching intent must carry extras holding this id.
		FWeekReportId = getIntent().getExtras().getString("FWeekReportId");
		imgBack.setOnClickListener(this);
		tvSubmit.setOnClickListener(this);
		tvTitle.setText(Helper
				.getLanguageValue(getString(R.string.write_comment)));
		tvSubmit.setText(Helper
				.getLanguageValue(getString(R.string.submit)));
	}

	@Override
	public void onClick(View v) {
		if (v == imgBack)
			this.finish();
		else if (v == tvSubmit) {
			Submit();
		}
	}

	// 提交评论内容
	private void Submit() {
		System.out.println("请求周报详情的评论的数据");
		String content = edContent.getText().toString();
		// Empty text only shows a toast; no request is sent.
		if (TextUtils.isEmpty(content)) {
			Helper.showToast(MyWeekReportCommentActivity.this, Helper
					.getLanguageValue(getString(R.string.comment_no_null)));
		} else {
			JSONArray jsonArray = new JSONArray();
			JSONObject jsonObject = new JSONObject();
			try {
				// FEmployeeId and FEmployee both carry the current employee id.
				jsonObject.put("FEmployeeId", App.getEmployeeID());
				jsonObject.put("FEmployee", App.getEmployeeID());
				jsonObject.put("FWeekReport", FWeekReportId);
				jsonObject.put("FComment", content);
				// The save endpoint receives the record wrapped in an array and serialized to a
				// string.
				jsonArray.put(jsonObject);
				Helper.getJsonRequest(MyWeekReportCommentActivity.this, URLHelper.saveReport("HR.WeekReportComment",
						jsonArray.toString()), true, true, new RequestListener() {
	
					@Override
					public void onComplete(JSONObject result) {
						Helper.showToast(MyWeekReportCommentActivity.this, Helper
								.getLanguageValue(getString(R.string.submit_success)));
						// Closing only after success keeps the typed text on screen if the request
						// does not complete.
						MyWeekReportCommentActivity.this.finish();
					}
	
					@Override
					public void onFail(String code) {
						
					}
				});
			} catch (JSONException e) {
				// Only JSON building errors reach here; request failures go to onFail.
				Helper.reportCaughtException(this, e);
			}
		}
	}

}
