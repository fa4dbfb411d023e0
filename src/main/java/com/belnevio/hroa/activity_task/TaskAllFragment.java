/*
 * Lists all tasks in a lazily loaded fragment with pull-to-refresh paging and a search filter. A
 * load first requests the task configuration and stores listId and unitCode in fields, then
 * fetches one page of records. isPullUp chooses between replacing and appending, and pageIndex
 * chooses the page. Loads start when the fragment is first both prepared and visible, on each
 * later visible resume, on a "flush_data" broadcast carrying new search text, and on pulls, which
 * reuse the stored configuration once it exists. The receiver is registered in onCreateView and
 * unregistered in onDestroy.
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

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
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

public class TaskAllFragment extends LazyFragment implements PullToRefreshBase.OnRefreshListener2{
	TaskAdapter adapter;
	PullToRefreshListView listView;
	/**
	 * Set only after the list view is built in onCreateView, so lazyLoad cannot start a load that
	 * would touch listView before it exists.
	 */
	private boolean isPrepared;
	/**
	 * Cleared by the first visible onResume, so that resume does not repeat the load lazyLoad
	 * already started and only later resumes reload.
	 */
	private boolean isFirst = true;
	private boolean isPullUp = false;
	List<TaskModel> list = new ArrayList<TaskModel>();
	/**
	 * One-based page sent with the data request; a pull-up adds one, and every other trigger
	 * resets it to 1.
	 */
	private int pageIndex = 1; 
	private String searchTxt = "";//搜索的数据时，必须有这个参数
	/**
	 * Null until the first config response arrives. Pulls reuse these values, and fetch the config
	 * first only while they are still null.
	 */
	private String listId,unitCode;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_task_all, container, false);
		initView(view);
		
		initBroadcastReceive();
		isPrepared = true;
		lazyLoad();
		
		return view;
	}
	
	@Override
	protected void lazyLoad() {
		//isPrepared为true时，说明界面已经载入
		if (isPrepared && isVisible && isFirst) {
			isPullUp = false;
			pageIndex = 1;
			getTaskConfig();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if(isPrepared && isVisible){
			if(!isFirst){
				isPullUp = false;
				pageIndex = 1;
				getTaskConfig();
			}
			//保证此方法不会执行2次
			isFirst = false;
			Utils.initBaiduTongJiFragmentOnResume(getActivity(),"任务:全部");
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		Utils.initBaiduTongJiFragmentOnPause(getActivity(),"任务:全部");
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		//销毁广播
		getActivity().unregisterReceiver(mBroadcastReceiver);
	}
	
	private void initBroadcastReceive() {
		IntentFilter myIntentFilter = new IntentFilter();  
        myIntentFilter.addAction(FLUSH_DATA); 
        getActivity().registerReceiver(mBroadcastReceiver, myIntentFilter);  
	}
	
	private static final String FLUSH_DATA = "flush_data";
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {  
        @Override  
        public void onReceive(Context context, Intent intent) { 
        	String action = intent.getAction();  
            if(action.equals(FLUSH_DATA)){
               // The extra key is spelled "seach_text", and senders must use that key; a broadcast
               // without it sets searchTxt to null before the reload.
               searchTxt = intent.getStringExtra("seach_text");
               isPullUp = false;
               pageIndex = 1;
               getTaskConfig();
            }
        }  
    };  
	
	/**
	* @Title: initView
	* @Description: 控件初始化
	 */
	private void initView(View view){
		listView = (PullToRefreshListView) view.findViewById(R.id.listview_task_all);
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(this);
        adapter = new TaskAdapter(list, getActivity());
        listView.getRefreshableView().setAdapter(adapter);
        listView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				 Intent intent = new Intent(getActivity(), TaskDetailActivity.class);
	             // The pull-to-refresh list counts its header row in position, so the record index
	             // is position minus one.
	             intent.putExtra("TaskDetail", list.get(position - 1));
	             startActivity(intent);
			}
		});
	}
	
	/**
	* @Title: getTaskConfig
	* @Description: 获得任务的配置参数
	 */
	private void getTaskConfig(){
		Helper.getJsonRequest(getActivity(), URLHelper.requestGeneral("HR.TeamWorkDescription"),false, true,
				new RequestListener() {

					@Override
					public void onFail(String result) {
						listView.onRefreshComplete();
					}

					@Override
					public void onComplete(JSONObject result) {
						try {
							// Stored in fields so that later pulls can skip this request (see
							// onPullDownToRefresh).
							listId = result.getJSONObject("data").getString("listId");
							unitCode = result.getJSONObject("data").getString("unitCode");
							
							getTaskAllData(unitCode, listId);
						} catch (JSONException e) {
							listView.onRefreshComplete();
							Helper.reportCaughtException(getActivity(), e);
						}
					}
				});
	}
	
	/**
	* @Title: getTaskAllData
	* @Description: 获得全部任务的数据
	 */
	private void getTaskAllData(String unitCode, String listId) {
		final Gson gson = new Gson();
		// Records are parsed into this separate list and merged only after the whole page parses,
		// so a JSON error leaves the shown list unchanged.
		final List<TaskModel> listModel = new ArrayList<TaskModel>();
		System.out.println("请求全部任务的数据");
		Helper.getJsonRequest(getActivity(), URLHelper.getAllHelpMeData(unitCode,
				listId, 0, pageIndex,searchTxt), true, false,
				new RequestListener() {

					@Override
					public void onFail(String result) {
						listView.onRefreshComplete();
					}

					@Override
					public void onComplete(JSONObject result) {

						try {
							// 获得记录对象
							JSONArray jsonArray = result.getJSONObject("data")
									.getJSONArray("records");
							for (int i = 0; i < jsonArray.length(); i++) {
								// 得到具体的每一个记录对象
								JSONObject json = (JSONObject) jsonArray.get(i);
								TaskModel model = gson.fromJson(json.toString(),
										TaskModel.class);
								listModel.add(model);
							}
							
							// Replace mode clears only here, after a successful parse, so the old
							// rows stay on screen until the new page is ready.
							if(!isPullUp){
								list.clear();
							}
							
							list.addAll(listModel);
							adapter.notifyDataSetChanged();
							listView.onRefreshComplete();
						} catch (JSONException e) {
							listView.onRefreshComplete();
							Helper.reportCaughtException(getActivity(), e);
						}
					}
				});
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		isPullUp = false;
		pageIndex = 1;
		// Unlike a broadcast or resume, a pull-down does not fetch the config again once it has arrived.
		if(listId == null || unitCode == null){
			getTaskConfig();
			return;
		}
		getTaskAllData(unitCode, listId);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		// Without a stored config, a pull-up is handled as a pull-down, loading page 1 instead of
		// advancing.
		if(listId == null || unitCode == null){
			onPullDownToRefresh(refreshView);
			return;
		}
		isPullUp = true;
		// With page 1 shown, one pull-up requests page 2 and appends its records after page 1's.
		pageIndex += 1;
		getTaskAllData(unitCode, listId);
	}
	
}
