/*
 * Shows the flows the user launched as a paged, pull-to-refresh list on the "launched" tab of the
 * flow screen. Each load makes two requests in sequence. getFlowsConfig fetches listId, unitCode
 * and detailUrl, and on success getFlowsAllData requests one page of records using this fragment's
 * schema id, page number and search text. Pulling down, the first lazy load and a FLUSH_DATA
 * search broadcast all restart from page 1 and replace the list, while pulling up requests the
 * next page and appends it. Tapping a row opens DynamicFormActivityV3 for that record.
 */
package com.belnevio.hroa.activity_user.FlowsV3;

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
import com.belnevio.hroa.public_class.DynamicFormActivityV3;
import com.belnevio.hroa.public_class.LazyFragment;
import com.belnevio.hroa.utils.Helper;
import com.belnevio.hroa.utils.RequestListener;
import com.belnevio.hroa.utils.URLHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FlowsAllFragmentV3 extends LazyFragment implements PullToRefreshBase.OnRefreshListener2
{

	/**
	 * Becomes true once onCreateView has built the view. Together with isFirst it limits the lazy
	 * first load to a single run.
	 */
	private boolean isPrepared;
	private boolean isFirst = true;
	PullToRefreshListView listView;
	FlowsAdapter adapter;
	private String listId;
	private String unitCode;
	/**
	 * Tells whether the request in flight appends a page (true) or replaces the list (false).
	 */
	private boolean isPullUp = false;
	/**
	 * One-based page number; it is rolled back when a pull-up request fails.
	 */
	private int pageIndex = 1;
	private String searchTxt = "";
	/**
	 * Fixed schema id sent with every list request; the approved fragment sends a different one.
	 */
	private String schemaId = "FF85ACE7-6466-4A5E-A18F-E121605F7622";
	private String detailUrl = "";

	/**
	 * Backing list handed to the adapter; it is changed in place and each change is followed by
	 * notifyDataSetChanged.
	 */
	List<FlowsModel> data = new ArrayList<FlowsModel>();

	private static final String FLUSH_DATA = "flush_data";

	
	//信息中心传递值
	APPMainBean mAPPMainBean;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_flows_all, container,
				false);
		initView(view);
		initBroadcastReceive();
		this.isPrepared = true;
		lazyLoad();
		return view;
	}

	@Override
	protected void lazyLoad()
	{
		// Skips the load unless the view is built, the inherited isVisible flag is set and no load
		// has run yet. Later loads come from pulls or the search broadcast.
		if (!this.isPrepared || !this.isVisible || !this.isFirst)
		{
			return;
		}
		this.isFirst = false;
		this.isPullUp = false;
		this.pageIndex = 1;
		this.getFlowsConfig();
	}

	@Override
	public void onDestroy()
	{
		// Undoes the registration made in onCreateView through initBroadcastReceive.
		super.onDestroy();
		// 解除注册
		getActivity().unregisterReceiver(mBroadcastReceiver);
	}

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver()
	{

		@Override
		public void onReceive(Context context, Intent intent)
		{
			if (intent.getAction().equals(FLUSH_DATA))
			{
				FlowsAllFragmentV3.this.searchTxt = intent
						.getStringExtra("seach_text");
				// A null or empty query becomes "", so a cleared search reloads the unfiltered
				// list from page 1.
				if (TextUtils.isEmpty(FlowsAllFragmentV3.this.searchTxt))
				{
					FlowsAllFragmentV3.this.searchTxt = "";
				}
				FlowsAllFragmentV3.this.isPullUp = false;
				FlowsAllFragmentV3.this.pageIndex = 1;
				// 重新请求数据
				FlowsAllFragmentV3.this.getFlowsConfig();
			}
		}
	};

	private void initBroadcastReceive()
	{
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction(FLUSH_DATA);
		// 注册广播
		getActivity().registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	private void initView(View view)
	{
		
		
		//接收信息中心传过来的值
		Bundle bundle=this.getActivity().getIntent().getExtras();
		// An APPMainBean in the host activity's intent, if present, is forwarded to the detail
		// screen on item click.
		if(bundle!=null){
			mAPPMainBean = (APPMainBean) bundle.getSerializable("mainData");
		}
		
		this.listView = (PullToRefreshListView) view
				.findViewById(R.id.listview_flows_all);
		// BOTH enables pull-down refresh and pull-up paging, which arrive at onPullDownToRefresh
		// and onPullUpToRefresh.
		this.listView.setMode(PullToRefreshBase.Mode.BOTH);
		this.listView.setOnRefreshListener(this);
		this.adapter = new FlowsAdapter(this.getActivity(), data, false);
		this.listView.getRefreshableView().setAdapter(this.adapter);
		this.listView.getRefreshableView().setOnItemClickListener(
				new AdapterView.OnItemClickListener()
				{

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id)
					{
						Intent intent = new Intent(FlowsAllFragmentV3.this
								.getActivity(), DynamicFormActivityV3.class);
						// Position 1 maps to data index 0. The local detailUrl built here from the
						// record's page name plus ".mdp" is what gets sent, not the field of the
						// same name.
						String detailUrl = FlowsAllFragmentV3.this.data.get(
								position - 1).getFPage()
								+ ".mdp";
						intent.putExtra("from", "flows");
						intent.putExtra("rightTop", false);
						intent.putExtra("detailUrl", detailUrl);
						intent.putExtra("unitName", Helper.getLanguageValue(getString(R.string.launched)));
						intent.putExtra("entityId", FlowsAllFragmentV3.this.data.get(
								position - 1).getFEntityId());
						
						if(FlowsAllFragmentV3.this.mAPPMainBean != null){
							intent.putExtra("mainData", mAPPMainBean);
						}
						
						FlowsAllFragmentV3.this.startActivity(intent);
					}
				});
	}

	/**
	 * 获取类型配置
	 */
	private void getFlowsConfig()
	{
		String url = URLHelper.requestGeneral("Wf.WorkItemDescription");
		Helper.getJsonRequest(this.getActivity(), url, false, true,
				new RequestListener()
				{
					@Override
					public void onComplete(JSONObject result)
					{
						try
						{
							// All three values feed the list request that follows; a missing key
							// lands in the catch, and no list request is made.
							FlowsAllFragmentV3.this.listId = result.getJSONObject("data").getString("listId");
							FlowsAllFragmentV3.this.unitCode = result.getJSONObject("data").getString("unitCode");
							FlowsAllFragmentV3.this.detailUrl = result.getJSONObject("data").getString("detailUrl");
							FlowsAllFragmentV3.this.getFlowsAllData();
						}
						catch (JSONException e)
						{
							// Reverts the increment made by onPullUpToRefresh, so the next pull-up
							// asks for the same page again.
							if (FlowsAllFragmentV3.this.isPullUp)
							{
								FlowsAllFragmentV3.this.pageIndex--;
							}
							// The refresh indicator is closed on every path, success or failure.
							FlowsAllFragmentV3.this.listView.onRefreshComplete();
							Helper.reportCaughtException(getActivity(), e);
						}
					}

					@Override
					public void onFail(String code)
					{
						if (FlowsAllFragmentV3.this.isPullUp)
						{
							FlowsAllFragmentV3.this.pageIndex--;
						}
						FlowsAllFragmentV3.this.listView.onRefreshComplete();
					}
				});
	}

	/**
	 * 请求全部流程的数据
	 */
	private void getFlowsAllData()
	{
		final Gson gson = new Gson();
		System.out.println("请求审批的我发起的流程");
		Helper.getJsonRequest(this.getActivity(),
				URLHelper.getSeachAppAllListDetail(this.unitCode, this.listId,
						this.schemaId, this.pageIndex, this.searchTxt), true,
				true, new RequestListener()
				{
					@Override
					public void onComplete(JSONObject result)
					{
						// A pull-up appends after the pages already shown; any other load clears
						// first so page 1 replaces the list.
						if (!FlowsAllFragmentV3.this.isPullUp)
						{
							FlowsAllFragmentV3.this.data.clear();
						}
						try
						{
							JSONArray records = result.getJSONObject("data")
									.getJSONArray("records");
							for (int i = 0; i < records.length(); i++)
							{
								FlowsModel model = gson.fromJson(records
										.getJSONObject(i).toString(),
										FlowsModel.class);
								FlowsAllFragmentV3.this.data.add(model);
							}
							FlowsAllFragmentV3.this.adapter
									.notifyDataSetChanged();
							FlowsAllFragmentV3.this.listView.onRefreshComplete();
						}
						catch (JSONException e)
						{
							// Records parsed before the error stay in the list and are shown.
							FlowsAllFragmentV3.this.adapter.notifyDataSetChanged();
							FlowsAllFragmentV3.this.listView.onRefreshComplete();
							Helper.reportCaughtException(getActivity(), e);
						}
					}

					@Override
					public void onFail(String code)
					{
						if (FlowsAllFragmentV3.this.isPullUp)
						{
							FlowsAllFragmentV3.this.pageIndex--;
						}
						FlowsAllFragmentV3.this.listView.onRefreshComplete();
					}
				});
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView)
	{
		this.isPullUp = false;
		this.pageIndex = 1;
		this.getFlowsConfig();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView)
	{
		this.isPullUp = true;
		// Example: with pages 1 and 2 loaded, pageIndex is 2. A pull-up requests page 3, and a
		// failure sets it back to 2.
		this.pageIndex++;
		this.getFlowsConfig();
	}
}
