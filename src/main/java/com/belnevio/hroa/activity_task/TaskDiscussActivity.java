/*
 * Lets the user write a comment on a task and post it to the server. The task comes from the
 * launching intent, as either a TaskModel or a DiscussTaskModel. subMit builds a JSON body from
 * whichever model is present, adds the current employee id and the trimmed text, and sends it
 * through Helper.getJsonRequest. On success it shows a toast and closes the screen. Tapping the
 * title bar's right text is the only path to submission.
 */
package com.belnevio.hroa.activity_task;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.belnevio.hroa.CustomView.CustomTitleBar;
import com.belnevio.hroa.R;
import com.belnevio.hroa.activity_main.App;
import com.belnevio.hroa.bean.DiscussTaskModel;
import com.belnevio.hroa.bean.TaskModel;
import com.belnevio.hroa.public_class.ProgressDialogActivity;
import com.belnevio.hroa.utils.Helper;
import com.belnevio.hroa.utils.RequestListener;
import com.belnevio.hroa.utils.URLHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class TaskDiscussActivity extends ProgressDialogActivity implements
		View.OnClickListener {
	CustomTitleBar mTitleBar;
	EditText edDiscuss;
	TaskModel taskModel;
	DiscussTaskModel discussTaskModel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task_discuss);
		initView();
	}

	private void initView() {
		// Either extra may be absent. subMit uses taskModel when it is non-null and falls back to
		// discussTaskModel otherwise.
		taskModel = (TaskModel) getIntent().getSerializableExtra("taskModel");
		discussTaskModel = (DiscussTaskModel) getIntent().getSerializableExtra("DiscussTaskModel");
		
		mTitleBar = (CustomTitleBar) findViewById(R.id.tb_taskDiscuss);
		edDiscuss = (EditText) findViewById(R.id.ed_task_discuss);
		// The activity is its own listener, and onClick reacts only to the right text view.
		mTitleBar.setRightTextClickListener(this);
		mTitleBar.setTitleText(Helper.getLanguageValue(getString(R.string.write_comment)));
		mTitleBar.setRightText(Helper.getLanguageValue(getString(R.string.submit)));
	}

	@Override
	public void onClick(View v) {
		if (v == mTitleBar.getRightTextView()) {
			subMit();
		}
	}

	private void subMit() {
		// The text is trimmed, so whitespace-only input counts as empty and only a toast is shown.
		String content = edDiscuss.getText().toString().trim();
		if (TextUtils.isEmpty(content)) {
			Helper.showToast(this, Helper.getLanguageValue(getString(R.string.comment_no_null)));
		}else {
			JSONObject object = new JSONObject();
			try {
				// From a task, its id fills both team-work fields and FRelationEmployees is empty.
				// From a discussion entry, that entry's sponsor id goes into FRelationEmployees.
				// One of the two extras must be present, because the else branch reads
				// discussTaskModel without a null check.
				if(taskModel != null){
					object.put("FTeamWorkID", taskModel.getFId());
					object.put("FTeamWork", taskModel.getFId());
					object.put("FSponsorDateTime", taskModel.getFSponsorDateTime());
					object.put("FRelationEmployees", "");
				}else{
					object.put("FTeamWorkID", discussTaskModel.getFTeamWorkID());
					object.put("FTeamWork", discussTaskModel.getFTeamWorkID());
					object.put("FSponsorDateTime", discussTaskModel.getFSponsorDateTime());
					object.put("FRelationEmployees", discussTaskModel.getFSponsorID());
				}
				
				// The sender fields always come from App's current employee id, whichever model
				// supplied the task fields.
				object.put("FSponsor", App.getEmployeeID());
				object.put("FSponsorID", App.getEmployeeID());
				object.put("FContent", content);
			} catch (JSONException e) {
			}
			// Both branches send the same object through the same URL helper, so the only
			// difference is which model gates the request.
			if (taskModel != null && !taskModel.equals("")) {
				Helper.getJsonRequest(this, URLHelper.sendHelpDetailDiscuss(object), true, true, new RequestListener() {
					
					@Override
					public void onFail(String errorCode) {
						
					}

					@Override
					public void onComplete(JSONObject responseObject) {
						// The toast is shown before finish, so the user sees the confirmation as
						// the previous screen returns.
						Helper.showToast(TaskDiscussActivity.this, Helper.getLanguageValue(getString(R.string.submit_success)));
						finish();
					}
				});
			}else if (discussTaskModel != null && !discussTaskModel.equals("")){
				Helper.getJsonRequest(this, URLHelper.sendHelpDetailDiscuss(object), true, true, new RequestListener() {
					
					@Override
					public void onFail(String errorCode) {
						
					}

					@Override
					public void onComplete(JSONObject responseObject) {
						Helper.showToast(TaskDiscussActivity.this, Helper.getLanguageValue(getString(R.string.submit_success)));
						finish();
					}
				});
			}
		}
	}
}
