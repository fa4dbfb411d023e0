/*
 * Shows a paged list of tasks the user received, with pull-down reload and pull-up load-more.
 * Every load takes two requests. getTaskConfig fetches listId and unitCode, then
 * getTaskReceiveData fetches one page using those values, pageIndex and searchTxt. The shared
 * fields isPullUp and pageIndex decide whether that page replaces list or is appended to it. When
 * the host intent carries fromMyWeekReport equal to "MyWeekReport", a tap toggles the row's
 * selection in adapter.blueFrame and the static fromWeekReportlist, kept in step with
 * MyWeekReportTaskActivity, instead of opening the detail screen.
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
import android.widget.ListView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.belnevio.hroa.R;
import com.belnevio.hroa.activity_home.my_week_report.MyWeekReportTaskActivity;
import com.belnevio.hroa.adapter.TaskAdapter;
import com.belnevio.hroa.bean.TaskModel;
import com.belnevio.hroa.public_class.LazyFragment;
import com.belnevio.hroa.utils.Helper;
import com.belnevio.hroa.utils.RequestListener;
import com.belnevio.hroa.utils.URLHelper;
import com.belnevio.hroa.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskReceiveFragment extends LazyFragment implements
		PullToRefreshBase.OnRefreshListener2 {

	/**
	 * This is the same action string that TaskSendFragment registers, so one broadcast reloads
	 * both fragments when both are registered.
	 */
	private static final String FLUSH_DATA = "flush_data";
	PullToRefreshScrollView scrollView;
	ListView listView;
	public TaskAdapter adapter;
	private String listId;
	private String unitCode;
	private boolean isFirst = true;
	private boolean isPullUp = false;
	List<TaskModel> list = new ArrayList<TaskModel>();
	private int pageIndex = 1;
	private String searchTxt = "";
	/**
	 * Static, so it is shared by all instances. After each week-report load it is replaced with
	 * MyWeekReportTaskActivity.getList().
	 */
	public static List<TaskModel> fromWeekReportlist = new ArrayList<TaskModel>();
	/**
	 * Empty unless the host intent supplies the extra. The value "MyWeekReport" switches both
	 * click and selection behaviour.
	 */
	private String FromMyWeekReport = "";
	/**
	 * Set only after initView, so lazyLoad never requests before the views and adapter exist.
	 */
	private boolean isPrepared;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_receive, container,
				false);
		// Reads the hosting activity's intent extras, not the fragment arguments.
		Bundle bundle = getActivity().getIntent().getExtras();
		if (bundle != null) {// 如果是从我的周报传递过来的数据
			FromMyWeekReport = bundle.getString("fromMyWeekReport", "");
		}
		initView(view);
		initBroadcastReceive();
		isPrepared = true;
		lazyLoad();
		// When the intent has extras, page 1 is requested here whatever the visibility, on top of
		// any load lazyLoad already started.
		if (bundle != null) {
			isPullUp = false;
			pageIndex = 1;
			getTaskConfig();
		}
		return view;
	}

	@Override
	protected void lazyLoad() {
		// This path loads at most once, because isFirst is cleared. Later reloads come from pull
		// gestures or broadcasts.
		if (isPrepared && isVisible && isFirst) {
			isFirst = false;
			isPullUp = false;
			pageIndex = 1;
			getTaskConfig();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		Utils.initBaiduTongJiFragmentOnResume(getActivity(), "任务:我接收的");
	}

	@Override
	public void onPause() {
		super.onPause();
		Utils.initBaiduTongJiFragmentOnPause(getActivity(), "任务:我接收的");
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
			// FLUSH_DATA restarts at page 1 filtered by the "seach_text" extra, which is null if
			// that extra is absent. "task_send_list_update" restarts at page 1 with no filter.
			if (action.equals(FLUSH_DATA)) {
				searchTxt = intent.getStringExtra("seach_text");
				isPullUp = false;
				pageIndex = 1;
				getTaskConfig();
			} else if (action.equals("task_send_list_update")) {
				searchTxt = "";
				isPullUp = false;
				pageIndex = 1;
				getTaskConfig();
			}
		}
	};

	private void initView(View view) {
		scrollView = (PullToRefreshScrollView) view
				.findViewById(R.id.scrollView_task_receive);
		listView = (ListView) view.findViewById(R.id.listview_task_receive);
		// BOTH enables both gestures: pull-down goes to onPullDownToRefresh and pull-up to
		// onPullUpToRefresh.
		scrollView.setMode(PullToRefreshBase.Mode.BOTH);
		scrollView.setOnRefreshListener(this);
		adapter = new TaskAdapter(list, getActivity());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// A selected row is deselected: its blueFrame flag is cleared and every
				// fromWeekReportlist entry with the same FId is dropped. An unselected row is
				// marked and appended. In both cases the map is pushed to
				// MyWeekReportTaskActivity.
				if (FromMyWeekReport.equals("MyWeekReport")) {
					boolean isBlue = adapter.blueFrame.get(position);
					if (isBlue) {// 再次选中
						adapter.blueFrame.put(position, false);
						MyWeekReportTaskActivity.setMap(adapter.blueFrame);
						String taskFId = list.get(position).getFId();
						for (int i = 0; i < fromWeekReportlist.size(); i++) {
							if (fromWeekReportlist.get(i).getFId()
									.equals(taskFId)) {
								fromWeekReportlist.remove(i);
							}
						}
					} else {
						adapter.blueFrame.put(position, true);
						MyWeekReportTaskActivity.setMap(adapter.blueFrame);
						fromWeekReportlist.add(list.get(position));
					}
					Utils.setListViewHeight(listView);
					adapter.notifyDataSetChanged();
				} else {
					Intent intent = new Intent(getActivity(),
							TaskDetailActivity.class);
					// Passes the tapped TaskModel to the detail screen under the "TaskDetail" key.
					intent.putExtra("TaskDetail", list.get(position));
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * Every load starts here. The config response supplies data.listId and data.unitCode, which
	 * the page request needs.
	 */
	public void getTaskConfig() {
		Helper.getJsonRequest(getActivity(),
				URLHelper.requestGeneral("HR.TeamWorkDescription"), false,
				true, new RequestListener() {

					@Override
					public void onFail(String errorCode) {
						if (isPullUp) {
							// A failed pull-up rolls back its increment. For example, a failed
							// attempt at page 3 returns pageIndex to 2, so the next pull-up asks
							// for page 3 again.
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
							getTaskReceiveData(unitCode, listId);
						} catch (JSONException e) {
							Helper.reportCaughtException(getActivity(), e);
						}
					}
				});
	}

	private void getTaskReceiveData(String unitCode, String listId) {
		final Gson gson = new Gson();
		// Holds only this page's rows, parsed with Gson, before they are merged into list.
		final List<TaskModel> listModel = new ArrayList<TaskModel>();
		System.out.println("请求我接收的数据");
		Helper.getJsonRequest(getActivity(), URLHelper.getAllHelpMeData(
				unitCode, listId, 2, pageIndex, searchTxt), true, true,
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
							// A reload replaces list. In week-report mode with an empty blueFrame,
							// it seeds one false flag per row of the new page.
							if (!isPullUp) {
								list.clear();
								if (adapter.blueFrame.size() <= 0) {
									if (FromMyWeekReport.equals("MyWeekReport")) {
										for (int k = 0; k < listModel.size(); k++)
											adapter.blueFrame.put(k, false);
									}
								}
							}
							list.addAll(listModel);
							// On pull-up, the appended rows get false flags from the current
							// blueFrame size up to the list size. For example, with blueFrame at
							// 10 and list at 20, keys 10 to 19 are added.
							if(isPullUp){
								for(int k = adapter.blueFrame.size();k<list.size();k++){
									adapter.blueFrame.put(k, false);
								}
							}
							if (FromMyWeekReport.equals("MyWeekReport")) {
								fromWeekReportlist = MyWeekReportTaskActivity
										.getList();
								HashMap<Integer, Boolean> map = MyWeekReportTaskActivity
										.getMap();
								// Copies saved flags from MyWeekReportTaskActivity only for keys
								// both maps cover, the smaller of the two sizes. For example, with
								// map at 15 and blueFrame at 10, keys 0 to 9 are copied.
								if (map.size() > adapter.blueFrame.size()) {
									for (int j = 0; j < adapter.blueFrame.size(); j++) {
										adapter.blueFrame.put(j, map.get(j));
									}
								} else {
									for (int j = 0; j < map.size(); j++) {
										adapter.blueFrame.put(j, map.get(j));
									}
								}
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
						// Rolls back as in getTaskConfig, so a failed page is retried on the next
						// pull-up.
						if (isPullUp) {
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
