/*
 * Shows the subtasks of the TaskModel passed under "taskModel". A configuration request supplies
 * listId and unitCode, and the subtasks are then fetched by the parent's FId. onResume clears the
 * list and reloads on every resume, so a subtask added through TaskReleaseActivity, opened from
 * the title bar's right image, appears on return. Tapping a row opens TaskDetailActivity for that
 * subtask.
 */
package com.belnevio.hroa.activity_task;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.belnevio.hroa.CustomView.CustomTitleBar;
import com.belnevio.hroa.R;
import com.belnevio.hroa.adapter.TaskAdapter;
import com.belnevio.hroa.bean.TaskModel;
import com.belnevio.hroa.public_class.ProgressDialogActivity;
import com.belnevio.hroa.utils.Helper;
import com.belnevio.hroa.utils.RequestListener;
import com.belnevio.hroa.utils.URLHelper;
import com.belnevio.hroa.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskChildrenActivity extends ProgressDialogActivity implements View.OnClickListener {

	CustomTitleBar mTitleBar;
	ListView listView;
	ProgressDialog pd;
	private TaskAdapter adapter;
	private List<TaskModel> list = new ArrayList<TaskModel>();
	TaskModel taskModel;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task_children);
		// initView must come first because initData attaches the adapter and listeners to the
		// views it finds; both finish before onResume uses the adapter.
		initView();
		initData();
	}

	@Override
	protected void showProgressDialog() {
		super.showProgressDialog();
		pd = Utils.initProgressDialog(TaskChildrenActivity.this);
		pd.show();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Clearing before the reload stops getChildData, which only appends, from duplicating rows
		// on each resume.
		list.clear();
		adapter.notifyDataSetChanged();
		getChildConfig();
	}
	
	private void initView(){
		mTitleBar = (CustomTitleBar) findViewById(R.id.tb_taskChildren);
		listView = (ListView) findViewById(R.id.listview_task_childre);
		mTitleBar.setTitleText(Helper.getLanguageValue(getString(R.string.sub_task)));
	}
	
	private void initData(){
		taskModel = (TaskModel) getIntent().getSerializableExtra("taskModel");
		adapter = new TaskAdapter(list, this);
		listView.setAdapter(adapter);
		mTitleBar.setRightImgClickListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(TaskChildrenActivity.this,TaskDetailActivity.class);
				// This plain ListView has no header row, so position indexes list directly.
				intent.putExtra("TaskDetail",list.get(position));
				startActivity(intent);
			}
		});
	}

	@Override
	public void onClick(View v) {
		if(v == mTitleBar.getRightImageView()){
			//添加子任务
			Intent intent = new Intent(this, TaskReleaseActivity.class);
			// The parent's FId goes to the release page so that the new task is created under this
			// one.
			intent.putExtra("FId",taskModel.getFId());
			startActivity(intent);
		}
	}
	
	private void getChildConfig(){
		Helper.getJsonRequest(this,URLHelper.requestGeneral("HR.TeamWorkDescription"), false,true, new RequestListener() {
			
			@Override
			public void onFail(String result) {
				pd.dismiss();
			}
			
			@Override
			public void onComplete(JSONObject result) {
				try {
					String listId = result.getJSONObject("data").getString("listId");
					String unitCode = result.getJSONObject("data").getString("unitCode");
					
					getChildData(unitCode,listId);
					
				} catch (JSONException e) {
					pd.dismiss();
					Helper.reportCaughtException(TaskChildrenActivity.this, e);
				}
			}
		});
	}
	
	private void getChildData(String unitCode,String listId){
		System.out.println("请求得到子任务的数据");
		final Gson gson = new Gson();
		// The parent's FId from the intent bean selects which subtasks the server returns.
		Helper.getJsonRequest(this,URLHelper.getChildHelpData(unitCode, listId, taskModel.getFId()), false,true, new RequestListener() {
			
			@Override
			public void onFail(String result) {
				pd.dismiss();
			}
			
			@Override
			public void onComplete(JSONObject result) {
				try {
					JSONArray jsonArray = result.getJSONObject("data").getJSONArray("records");
					for(int i=0;i<jsonArray.length();i++){
						JSONObject json = (JSONObject) jsonArray.get(i);
						TaskModel model = gson.fromJson(json.toString(), TaskModel.class);
						list.add(model);
					}
					// An empty result still redraws the list, and the user also gets a "no data"
					// toast.
					if(list.size()<=0){
						Helper.showToast(TaskChildrenActivity.this, Helper.getLanguageValue(getString(R.string.no_data)));
					}
					adapter.notifyDataSetChanged();
					pd.dismiss();
				} catch (JSONException e) {
					pd.dismiss();
					Helper.reportCaughtException(TaskChildrenActivity.this, e);
				}
			}
		});
	}
	
}
