/*
 * Loads a paged, searchable list of flows for the fixed schemaId into a pull-to-refresh list. A
 * config request must succeed first and supply listId and unitCode before getFlowsAllData asks for
 * a page of records. Loads run on the first visible lazyLoad, on pull down, on pull up and on the
 * FLUSH_DATA search broadcast. Every failure, including a parse error, goes through the listener's
 * onFail, so one block steps back pageIndex and stops the refresh indicator. Tapping a row opens
 * DynamicFormActivity with the record's page and entity id.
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

public class FlowsAllFragment extends LazyFragment
		implements PullToRefreshBase.OnRefreshListener2 {

	PullToRefreshListView listView;
	FlowsAdapter adapter;
	/**
	 * Backing list shared with the adapter; it is changed in place so the adapter sees each change
	 * after notifyDataSetChanged.
	 */
	List<FlowsModel> data = new ArrayList<FlowsModel>();
	private boolean isFirst = true;
	private boolean isPrepared;
	/**
	 * Set only by onPullUpToRefresh; it decides append versus replace and whether a failure steps
	 * pageIndex back.
	 */
	private boolean isPullUp = false;
	private int pageIndex = 1;
	private String listId;
	private String unitCode;
	private String searchTxt = "";
	/**
	 * Fixed schema id sent with each list request, choosing the items this tab shows.
	 */
	private String schemaId = "FF85ACE7-6466-4A5E-A18F-E121605F7622";// 我发起的
	private String detailUrl = "";
	private static final String FLUSH_DATA = "flush_data";
	APPMainBean mAPPMainBean;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_flows_all, container,
				false);
		initView(view);
		initBroadcastReceive();

		// Marked ready before lazyLoad, whose guard needs it, now that listView exists.
		isPrepared = true;
		lazyLoad();
		return view;
	}

	@Override
	protected void lazyLoad() {
		// Loads only once, and only when the views are built and the fragment is visible.
		if (!isPrepared || !isVisible || !isFirst) {
			return;
		}

		isFirst = false;
		isPullUp = false;
		pageIndex = 1;
		getFlowsConfig();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Paired with registerReceiver in initBroadcastReceive.
		getActivity().unregisterReceiver(mBroadcastReceiver);
	};

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(FLUSH_DATA)) {
				// Null or empty text is stored as "", which asks for the unfiltered list.
				searchTxt = intent.getStringExtra("seach_text");
				if (TextUtils.isEmpty(searchTxt)) {
					searchTxt = "";
				}
				// Each search restarts at page 1 and replaces the rows.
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

	private void initView(View view) {
		Bundle bundle = getActivity().getIntent().getExtras();
		if (bundle != null) {
			mAPPMainBean = (APPMainBean) bundle.getSerializable("mainData");
		}
		listView = (PullToRefreshListView) view
				.findViewById(R.id.listview_flows_all);
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnRefreshListener(this);
		// Built with false as the third argument, unlike the pending list.
		adapter = new FlowsAdapter(getActivity(), data, false);
		listView.getRefreshableView().setAdapter(adapter);
		listView.getRefreshableView().setOnItemClickListener(
				new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent = new Intent(getActivity(),
								DynamicFormActivity.class);
						// Offset by one for the list's header row at position 0.
						String detailUrl = data.get(position - 1).getFPage() + ".mdp";
						intent.putExtra("from", "flows");
						intent.putExtra("rightTop", false);
						intent.putExtra("detailUrl", detailUrl);
						intent.putExtra("unitName", Helper.getLanguageValue(getString(R.string.launched)));
						intent.putExtra("entityId",
								data.get(position - 1).getFEntityId());
						if (mAPPMainBean != null) {
							intent.putExtra("mainData", mAPPMainBean);
						}
						startActivity(intent);
					}
				});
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
							// Uses the listId and unitCode just stored, so it runs only after the
							// config parses.
							getFlowsAllData();
						} catch (JSONException e) {
							Helper.reportCaughtException(getActivity(), e);
							// Sends parse errors through the same rollback and indicator stop as
							// network failures.
							onFail("");
						}
					}

					@Override
					public void onFail(String code) {
						// Undoes the pull-up increment, e.g. page 3 goes back to 2 so the next
						// pull up retries it.
						if (isPullUp) {
							pageIndex--;
						}
						listView.onRefreshComplete();
					}
				});

	}

	private void getFlowsAllData() {
		final Gson gson = new Gson();
		System.out.println("请求审批的我发起的流程");
		Helper.getJsonRequest(
				getActivity(),
				URLHelper.getSeachAppAllListDetail(unitCode, listId, schemaId,
						pageIndex, searchTxt), true, true,
				new RequestListener() {

					@Override
					public void onFail(String code) {
						if (isPullUp) {
							pageIndex--;
						}
						listView.onRefreshComplete();
					}

					@Override
					public void onComplete(JSONObject result) {
						// A fresh load clears the rows only once the response has arrived.
						if (!isPullUp) {
							data.clear();
						}
						// 解析json
						try {
							JSONArray records = result.getJSONObject("data")
									.getJSONArray("records");
							for (int i = 0; i < records.length(); i++) {
								FlowsModel flowsModel = gson.fromJson(records
										.getJSONObject(i).toString(),
										FlowsModel.class);
								data.add(flowsModel);
							}
							adapter.notifyDataSetChanged();
							listView.onRefreshComplete();
						} catch (JSONException e) {
							Helper.reportCaughtException(getActivity(), e);
							adapter.notifyDataSetChanged();
							// Notifies the adapter because rows may be cleared or partly added,
							// then shares onFail's rollback.
							onFail("");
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
		isPullUp = true;
		// Advances before the request so the config chain fetches the next page.
		pageIndex++;
		getFlowsConfig();
	}

}
