/*
 * Shows a paged list of tasks the user published, with pull-down reload and pull-up load-more. As
 * in the received-tasks fragment, getTaskConfig first fetches listId and unitCode, then
 * getTaskSendData requests one page using those values with pageIndex and searchTxt. isPullUp
 * decides whether that page replaces list or is appended to it. Unlike the received-tasks
 * fragment, it passes 1 as the type argument, has no week-report selection mode, and swaps the
 * list for an empty-state image when there are no rows. Tapping a row always opens
 * TaskDetailActivity.
 */
package com.belnevio.hroa.activity_task;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.belnevio.hroa.R;
import com.belnevio.hroa.adapter.TaskAdapter;
import com.belnevio.hroa.bean.TaskModel;
import com.belnevio.hroa.public_class.LazyFragment;
import com.belnevio.hroa.utils.Helper;
import com.belnevio.hroa.utils.RequestListener;
import com.belnevio.hroa.utils.URLHelper;
import com.belnevio.hroa.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskSendFragment extends LazyFragment implements
		PullToRefreshBase.OnRefreshListener2 {
	
	/**
	 * This is the same action string TaskReceiveFragment listens for, so one broadcast reloads
	 * both lists.
	 */
	private static final String FLUSH_DATA = "flush_data";
	PullToRefreshScrollView scrollView;
	ListView listView;
	/**
	 * Shown in place of the list whenever a load leaves list empty.
	 */
	ImageView imgNoData;
	TaskAdapter adapter;
	private	String listId;
	private	String unitCode;
	private boolean isFirst = true;
	private boolean isPullUp = false;
	List<TaskModel> list = new ArrayList<TaskModel>();
	private int pageIndex = 1;
	private String searchTxt = "";
	private boolean isPrepared;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_task_send, container,
				false);
		initView(view);
		initBroadcastReceive();
		// Set only after the views and receiver exist, so lazyLoad cannot request before
		// scrollView and adapter are built.
		isPrepared = true;
		lazyLoad();
		return view;
	}
	
	
	@Override
	protected void lazyLoad() {
		// This path loads at most once, because isFirst is cleared. Later reloads come from pull
		// gestures or broadcasts.
		if(isPrepared && isVisible && isFirst){
			isFirst = false;
			isPullUp = false;
			pageIndex = 1;
			getTaskConfig();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		Utils.initBaiduTongJiFragmentOnResume(getActivity(), "任务:我发布的");
	}
	
	@Override
	public void onPause() {
		super.onPause();
		Utils.initBaiduTongJiFragmentOnPause(getActivity(), "任务:我发布的");
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Undoes the registration made in onCreateView.
		getActivity().unregisterReceiver(mBroadcastReceiver);
	}
	
	private void initBroadcastReceive() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction(FLUSH_DATA);
		myIntentFilter.addAction("task_send_list_update");
		// 注册广播
		getActivity().registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(FLUSH_DATA)) {
				// A search broadcast restarts at page 1 with the "seach_text" extra, which is null
				// if absent. A list-update broadcast restarts at page 1 with no filter.
				searchTxt = intent.getStringExtra("seach_text");
				isPullUp = false;
				pageIndex = 1;
				getTaskConfig();
			}else if(action.equals("task_send_list_update")){
				searchTxt = "";
				isPullUp = false;
				pageIndex = 1;
				getTaskConfig();
			}
		}
	};

	private void initView(View view) {
		imgNoData = (ImageView) view
				.findViewById(R.id.img_no_data);
		scrollView = (PullToRefreshScrollView) view
				.findViewById(R.id.scrollview_task_send);
		listView = (ListView) view.findViewById(R.id.listview_task_send);
		// BOTH enables both gestures: pull-down reloads page 1 and pull-up requests the next page.
		scrollView.setMode(PullToRefreshBase.Mode.BOTH);
		scrollView.setOnRefreshListener(this);
		adapter = new TaskAdapter(list, getActivity());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(getActivity(),
						TaskDetailActivity.class);
				// The tapped TaskModel goes to the detail screen under "TaskDetail", which
				// requires it to be storable as an intent extra.
				intent.putExtra("TaskDetail", list.get(position));
				startActivity(intent);
			}
		});
	}

	/**
	 * Every load starts here. The config response supplies data.listId and data.unitCode, which
	 * the page request needs.
	 */
	private void getTaskConfig() {
		Helper.getJsonRequest(getActivity(),
				URLHelper.requestGeneral("HR.TeamWorkDescription"), false,
				true, new RequestListener() {

					@Override
					public void onFail(String errorCode) {
						if(isPullUp){
							// A failed pull-up rolls back its increment. For example, a failed
							// attempt at page 2 returns pageIndex to 1, so the next pull-up asks
							// for page 2 again.
							pageIndex -= 1;
						}
						scrollView.onRefreshComplete();
					}

					@Override
					public void onComplete(JSONObject responseObject) {
						try {
							listId = responseObject.getJSONObject("data")
									.getString("listId");
							unitCode = responseObject.getJSONObject("data")
									.getString("unitCode");
							getTaskSendData(unitCode, listId);
						} catch (JSONException e) {
							Helper.reportCaughtException(getActivity(), e);
						}
					}
				});
	}

	private void getTaskSendData(String unitCode,String listId) {
		final Gson gson = new Gson();
		final List<TaskModel> listModel = new ArrayList<TaskModel>();
		System.out.println("请求我发布的数据");
		// Same endpoint as the received-tasks fragment, which passes 2 where this one passes 1.
		Helper.getJsonRequest(getActivity(), URLHelper.getAllHelpMeData(
				unitCode, listId, 1, pageIndex, searchTxt), true, true,
				new RequestListener() {
					@Override
					public void onComplete(JSONObject responseObject) {
						try {
							JSONArray array = responseObject.getJSONObject(
									"data").getJSONArray("records");
							for (int i = 0; i < array.length(); i++) {
								JSONObject jsonObject = (JSONObject) array
										.get(i);
								TaskModel model = gson.fromJson(
										jsonObject.toString(), TaskModel.class);
								listModel.add(model);
							}
							// A reload replaces list, while a pull-up appends to it.
							if(!isPullUp){
								list.clear();
							}
							list.addAll(listModel);
							// Checked after the merge, so a pull-up that returns no rows still
							// leaves earlier rows visible.
							if(list.size()>0){
								listView.setVisibility(View.VISIBLE);
								imgNoData.setVisibility(View.GONE);
							}else{
								listView.setVisibility(View.GONE);
								imgNoData.setVisibility(View.VISIBLE);
							}
							Utils.setListViewHeight(listView);
							adapter.notifyDataSetChanged();
							scrollView.onRefreshComplete();
						} catch (JSONException e) {
							Helper.reportCaughtException(getActivity(), e);
						}
					}

					@Override
					public void onFail(String errorCode) {
						if(isPullUp){
							// Rolls back the page increment in the same way as in getTaskConfig.
							pageIndex -= 1;
						}
						scrollView.onRefreshComplete();
					}
				});
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		isPullUp = false;
		pageIndex = 1;
		getTaskConfig();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		isPullUp = true;
		// Incremented before the request; either onFail handler undoes it.
		pageIndex += 1;
		getTaskConfig();
	}
}
