/*
 * Shows pending workflow items in a pull-to-refresh list, one page at a time. Each load makes two
 * requests. getFlowsConfig first fetches listId and unitCode from Wf.WorkItemDescription.
 * getFlowsPeddingData then fetches page pageIndex with searchTxt and the fixed schemaId.
 * Pull-down, the first visible lazy load and the "flush_data" broadcast all reset to page 1 and
 * replace the rows. Pull-up moves to the next page and appends. Tapping a row opens
 * DynamicFormActivity for that item.
 */
package com.belnevio.hroa.activity_user.flows;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belnevio.hroa.R;
import com.belnevio.hroa.adapter.FlowsAdapter;
import com.belnevio.hroa.bean.APPMainBean;
import com.belnevio.hroa.bean.FlowsModel;
import com.belnevio.hroa.public_class.DynamicFormActivity;
import com.belnevio.hroa.public_class.LazyFragment;
import com.belnevio.hroa.utils.Helper;
import com.belnevio.hroa.utils.RequestListener;
import com.belnevio.hroa.utils.URLHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**待审批审批
 *
 */
public class FlowsPeddingFragment extends LazyFragment implements com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2 {

	/**
	 * Set only after the view exists, so lazyLoad cannot touch listView earlier.
	 */
	private boolean isPrepared;
	PullToRefreshListView listView;
	FlowsAdapter adapter;
	APPMainBean mAPPMainBean;
	/**
	 * isFirst makes lazyLoad fetch only once. isPullUp decides whether a response appends rows or
	 * replaces them.
	 */
	private boolean isFirst=true,isPullUp=false;
	/**
	 * Starts at 1, and onLoadFailed never moves it below 1.
	 */
	private int pageIndex=1;
	private String searchTxt = "";
	private String listId,unitCode;

	private String detailUrl = "";
	/**
	 * The adapter shares this list, so it is changed in place and then notifyDataSetChanged is
	 * called.
	 */
	List<FlowsModel> data=new ArrayList<FlowsModel>();

	private static final String FLUSH_DATA = "flush_data";


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_flows_pedding, container, false);
		initView(view);
		initBroadcastReceive();
		isPrepared = true;
		lazyLoad();
		return view;
	}



	@Override
	protected void lazyLoad() {
		if (!isPrepared || !isVisible || !isFirst) {
			return;
		}
		isFirst=false;
		isPullUp=false;
		pageIndex=1;
		getFlowsConfig();
	}



	private void initView(View view) {
		Bundle bundle=getActivity().getIntent().getExtras();
		if (bundle!=null) {
			// Forwarded to the detail screen when present.
			mAPPMainBean=(APPMainBean)bundle.getSerializable("mainData");
		}
		listView=(PullToRefreshListView)view.findViewById(R.id.listview_flows_pedding);
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnRefreshListener(this);
		adapter=new FlowsAdapter(getActivity(), data,true);
		listView.getRefreshableView().setAdapter(adapter);
		listView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent=new Intent(getActivity(),DynamicFormActivity.class);
				// Click positions are one ahead of the data, so position 1 maps to data[0]. The
				// detail page is the item's FPage with ".mdp" appended.
				String detailUrl = data.get(position-1).getFPage()+".mdp";
				intent.putExtra("from", "flows");
				intent.putExtra("rightTop", false);
				intent.putExtra("detailUrl", detailUrl);
				intent.putExtra("unitName", Helper.getLanguageValue(getString(R.string.to_deal)));
				intent.putExtra("entityId", data.get(position-1).getFEntityId());
				if (mAPPMainBean!=null) {
					intent.putExtra("mainData", mAPPMainBean);
				}
				startActivity(intent);
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// 取消注册广播
		getActivity().unregisterReceiver(mBroadcastReceiver);
	}

	private void initBroadcastReceive() {
		IntentFilter myIntentFilter = new IntentFilter();
		// FlowsOpinionActivity sends this action after a submission succeeds.
		myIntentFilter.addAction(FLUSH_DATA);
		// 注册广播
		getActivity().registerReceiver(mBroadcastReceiver, myIntentFilter);
	}


	/**
	 * Sent with every list request.
	 */
	private String schemaId ="01375BA0-7423-4A85-98EB-5DD4FBF6B100";
	/**获取代办流程配置*/
	private void getFlowsConfig(){
		// The configuration is fetched again before every page, so a refresh and a pull-up both
		// cost two requests.
		Helper.getJsonRequest(getActivity(), URLHelper.requestGeneral("Wf.WorkItemDescription"), false,true, new RequestListener() {
			@Override
			public void onComplete(JSONObject result) {
				try {
					listId = result.getJSONObject("data").getString("listId");
					unitCode = result.getJSONObject("data").getString("unitCode");
					detailUrl = result.getJSONObject("data").getString("detailUrl");
					getFlowsPeddingData();
				} catch (JSONException e) {
					Helper.reportCaughtException(getActivity(),e);
					onLoadFailed();
				}
			}
			@Override
			public void onFail(String code) {
				onLoadFailed();
			}
		});
	}

	/**获取代办流程数据*/
	private void getFlowsPeddingData(){
		final Gson gson = new Gson();
		System.out.println("请求待审批的数据");
		Helper.getJsonRequest(getActivity(), URLHelper.getSeachAppAllListDetail(unitCode, listId, schemaId,pageIndex,searchTxt), true,true, new RequestListener() {
			@Override
			public void onComplete(JSONObject result) {
				// Rows are cleared only when the reply arrives, so old rows stay visible while a
				// refresh is loading.
				if (!isPullUp) {
					data.clear();
				}
				try {
					JSONArray ary = result.getJSONObject("data").getJSONArray("records");
					for(int i=0; i<ary.length(); i++){
						FlowsModel model = gson.fromJson(ary.getJSONObject(i).toString(), FlowsModel.class);
						data.add(model);
					}
					adapter.notifyDataSetChanged();
					// The refresh spinner is stopped here on success and in onLoadFailed otherwise.
					listView.onRefreshComplete();
				} catch (JSONException e) {
					Helper.reportCaughtException(getActivity(),e);
					onLoadFailed();
				}
			}

			@Override
			public void onFail(String code) {
				onLoadFailed();
			}
		});
	}

	private void onLoadFailed() {
		// Undoes the page step of a failed pull-up. Example: moving from page 2 to 3 fails,
		// pageIndex returns to 2, and the next pull-up asks for page 3 again.
		if (isPullUp && pageIndex > 1) {
			pageIndex--;
		}
		adapter.notifyDataSetChanged();
		listView.onRefreshComplete();
	}


	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		isPullUp = false;
		pageIndex = 1;
		getFlowsConfig();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		isPullUp = true;
		pageIndex++;
		getFlowsConfig();
	}



	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(FLUSH_DATA)) {
				// A missing or empty "seach_text" becomes "", so a broadcast without it clears the
				// search filter.
				searchTxt = intent.getStringExtra("seach_text");
				if (TextUtils.isEmpty(searchTxt)) {
					searchTxt = "";
				}
				isPullUp=false;
				pageIndex=1;
				getFlowsConfig();
			}
		}
	};



}
