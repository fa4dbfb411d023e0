/*
 * Hosts a TaskReceiveFragment so the user can pick tasks for a week report. On OK, the fragment's
 * selection goes to MyWeekReportTaskActivity through its static setters, and the screen finishes
 * with result code 2.
 */
package com.belnevio.hroa.activity_home.my_week_report;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnevio.hroa.R;
import com.belnevio.hroa.activity_task.TaskReceiveFragment;
import com.belnevio.hroa.utils.Helper;
import com.belnevio.hroa.utils.Utils;

public class MyWeekReportAddTaskActivity extends FragmentActivity implements
		View.OnClickListener {
	ImageView imgBack;
	TextView tvTitle, tvOK;
	LinearLayout lyFragment;
	TaskReceiveFragment receiveFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_week_report_add_task);
		initView();
		initData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Utils hooks run in pairs, on resume and on pause.
		Utils.initBaiduTongJiOnResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		Utils.initBaiduTongJiOnPause(this);
	}

	private void initView() {
		imgBack = (ImageView) findViewById(R.id.img_my_week_report_add_task_back);
		tvTitle = (TextView) findViewById(R.id.tv_my_week_report_add_task_title);
		tvOK = (TextView) findViewById(R.id.tv_my_week_report_add_task_ok);
		lyFragment = (LinearLayout) findViewById(R.id.ly_my_week_report_add_task);
	}

	private void initData() {
		FragmentManager manager = getSupportFragmentManager();
		receiveFragment = new TaskReceiveFragment();
		// The fragment is added to the layout container that initView looked up.
		manager.beginTransaction().add(R.id.ly_my_week_report_add_task,
				receiveFragment).commit();
		imgBack.setOnClickListener(this);
		tvOK.setOnClickListener(this);
		tvTitle.setText(Helper
				.getLanguageValue(getString(R.string.week_report_txt5)));
		tvOK.setText(Helper
				.getLanguageValue(getString(R.string.ok)));
	}

	@Override
	public void onClick(View v) {
		if (v == imgBack)
			this.finish();
		else if (v == tvOK) {
			// The selection goes through static state on MyWeekReportTaskActivity rather than the
			// result intent, so the caller must read it there after getting the result.
			MyWeekReportTaskActivity.setMap(receiveFragment.adapter.blueFrame);
			MyWeekReportTaskActivity
					.setList(TaskReceiveFragment.fromWeekReportlist);
			Intent intent = new Intent();
			// The result intent is empty; the caller can tell this outcome apart only by code 2.
			setResult(2, intent);
			finish();
		}

	}

}
