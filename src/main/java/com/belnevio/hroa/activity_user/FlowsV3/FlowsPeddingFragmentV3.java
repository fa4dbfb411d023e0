/*
 * Shows a paged, searchable list of flow items in a pull-to-refresh list, loaded by two chained
 * requests. getFlowsConfig fetches listId, unitCode and detailUrl, and only its success calls
 * getFlowsPeddingData, which fetches one page of records for the fixed schemaId and the current
 * searchTxt. A load starts the first time lazyLoad finds the fragment both prepared and visible,
 * on a pull down or pull up, and on a FLUSH_DATA broadcast carrying search text. The shared fields
 * isPullUp and pageIndex decide whether a result replaces or extends data. Tapping a row opens
 * DynamicFormActivityV3 for that record.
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

public class FlowsPeddingFragmentV3 extends LazyFragment
		implements PullToRefreshBase.OnRefreshListener2 {

	PullToRefreshListView listView;
	FlowsAdapter adapter;
	List<FlowsModel> data = new ArrayList<FlowsModel>();
	/**
	 * Makes lazyLoad fetch only once; later loads come from pulls and broadcasts.
	 */
	private boolean isFirst = true;
	/**
	 * Stays false until initView has created listView and adapter, so an earlier lazyLoad call
	 * cannot reach them.
	 */
	private boolean isPrepared;
	/**
	 * True only during a pull-up load: the page is appended to data, and on failure pageIndex is
	 * stepped back.
	 */
	private boolean isPullUp = false;
	/**
	 * One-based page number sent with the list request; every fresh load resets it to 1.
	 */
	private int pageIndex = 1;
	private String listId;
	private String unitCode;
	private String searchTxt = "";
	/**
	 * Fixed schema id passed to the list request to choose which items this tab shows.
	 */
	private String schemaId = "01375BA0-7423-4A85-98EB-5DD4FBF6B100";// 待办
	private String detailUrl = "";
	/**
	 * Action string that must equal the one FlowsActivity broadcasts from its search box.
	 */
	private static final String FLUSH_DATA = "flush_data";
	APPMainBean mAPPMainBean;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_flows_pedding, container,
				false);
		initView(view);
		initBroadcastReceive();

		// Set before calling lazyLoad, otherwise the check there would return at once and the
		// first page would never load.
		isPrepared = true;
		lazyLoad();
		return view;

	}

	@Override
	protected void lazyLoad() {
		// Loads only when the views exist, the fragment is visible and nothing has been loaded
		// yet.
		if (!isPrepared || !isVisible || !isFirst) {
			return;
		}

		isFirst = false;
		isPullUp = false;
		pageIndex = 1;
		getFlowsConfig();
	}

	private void initView(View view) {
		Bundle bundle = getActivity().getIntent().getExtras();
		if (bundle != null) {
			mAPPMainBean = (APPMainBean) bundle.getSerializable("mainData");
		}
		listView = (PullToRefreshListView) view
				.findViewById(R.id.listview_flows_pedding);
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnRefreshListener(this);
		adapter = new FlowsAdapter(getActivity(), data, true);
		listView.getRefreshableView().setAdapter(adapter);
		listView.getRefreshableView().setOnItemClickListener(
				new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent = new Intent(getActivity(),
								DynamicFormActivityV3.class);
						// The pull-to-refresh list puts a header row at position 0, so tapping the
						// first record gives position 1 and reads data.get(0).
						String detailUrl = data.get(position - 1).getFPage() + ".mdp";
						intent.putExtra("from", "flows");
						intent.putExtra("rightTop", false);
						intent.putExtra("detailUrl", detailUrl);
						intent.putExtra("unitName", Helper
								.getLanguageValue(getString(R.string.to_deal)));
						intent.putExtra("entityId", data
								.get(position - 1).getFEntityId());
						if (mAPPMainBean != null) {
							intent.putExtra("mainData", mAPPMainBean);
						}
						startActivity(intent);
					}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Undoes the registration made in initBroadcastReceive during onCreateView.
		getActivity().unregisterReceiver(mBroadcastReceiver);
	};

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(FLUSH_DATA)) {
            	// A missing extra becomes an empty string, so the request never carries null
            	// search text.
            	searchTxt = intent.getStringExtra("seach_text");
            	if (TextUtils.isEmpty(searchTxt)) {
					searchTxt = "";
				}
            	// A new search always restarts from page 1 and replaces the list.
            	isPullUp = false;
				pageIndex = 1;
				getFlowsConfig();
            }
        }
    };

    private void initBroadcastReceive() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction(FLUSH_DATA);
        getActivity().registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

	private void getFlowsConfig() {
		Helper.getJsonRequest(getActivity(),
				URLHelper.requestGeneral("Wf.WorkItemDescription"), false,
				true, new RequestListener() {

					@Override
					public void onComplete(JSONObject result) {
						try {
							listId = result.getJSONObject("data").getString(
									"listId");
							unitCode = result.getJSONObject("data").getString(
									"unitCode");
							detailUrl = result.getJSONObject("data").getString(
									"detailUrl");
							// The data request is built from the three values just read, so it can
							// only run after this succeeds.
							getFlowsPeddingData();
						} catch (JSONException e) {
							// Reverts the increment from onPullUpToRefresh, e.g. page 2 becomes 3
							// and then 2 again, so the next pull up asks for the same page.
							if (isPullUp) {
								pageIndex--;
							}
							listView.onRefreshComplete();
							Helper.reportCaughtException(
									getActivity(), e);
						}
					}

					@Override
					public void onFail(String code) {
						if (isPullUp) {
							pageIndex--;
						}
						// Stops the refresh indicator, which otherwise keeps spinning.
						listView.onRefreshComplete();
						
					}
		});
		
	}

	private void getFlowsPeddingData() {
		final Gson gson = new Gson();
		System.out.println("请求待审批的数据");
		Helper.getJsonRequest(getActivity(), URLHelper.getSeachAppAllListDetail(unitCode, listId, schemaId, pageIndex, searchTxt),
				 true, true, new RequestListener() {
					
					@Override
					public void onFail(String code) {
						if (isPullUp) {
							pageIndex--;
						}
						listView.onRefreshComplete();
						
					}
					
					@Override
					public void onComplete(JSONObject result) {
						// Clears only on a fresh load; a pull up adds the next page below the
						// existing rows. Clearing here, rather than before the request, keeps the
						// old rows on screen until new ones arrive.
						if (!isPullUp) {
			            	data.clear();
						}
						// 解析json
						 try {
							JSONArray records = result.getJSONObject("data").getJSONArray("records");
							for (int i = 0; i < records.length(); i++) {
								FlowsModel flowsModel = gson.fromJson(records.getJSONObject(i).toString(), FlowsModel.class);
								data.add(flowsModel);
							}
							adapter.notifyDataSetChanged();
							listView.onRefreshComplete();
						} catch (JSONException e) {
							// Data may already be cleared or partly filled when parsing stops, so
							// the adapter is still notified.
							adapter.notifyDataSetChanged();
							listView.onRefreshComplete();
							Helper.reportCaughtException(
									getActivity(), e);
						}
					}
				});
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		isPullUp = false;
		pageIndex = 1;
		getFlowsConfig();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		// The page number moves forward before the request; the failure handlers move it back.
		isPullUp = true;
		pageIndex++;
		getFlowsConfig();
	}

}
