/*
 * Lists holiday entries one server page at a time and opens DynamicFormActivityV3 for a tapped
 * entry whose FIsAvailable text is non-empty. Pull-down sets page 1 and replaces the rows, while
 * pull-up advances the page and appends. Each response's data.records array is parsed with Gson
 * into the shared list behind HolidayAdapter. Both a failed request and an unparsable response
 * stop the refresh indicator and, after a pull-up, step the page back.
 */
package com.belnevio.hroa.activity_home;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belnevio.hroa.CustomView.CustomTitleBar;
import com.belnevio.hroa.R;
import com.belnevio.hroa.adapter.HolidayAdapter;
import com.belnevio.hroa.bean.APPMainBean;
import com.belnevio.hroa.bean.HolidayModel;
import com.belnevio.hroa.public_class.DynamicFormActivityV3;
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

public class HolidayAmountViewControllerActivityV3 extends ProgressDialogActivity implements PullToRefreshBase.OnRefreshListener2 {
	CustomTitleBar mTitleBar;
	PullToRefreshListView mListView;
	HolidayAdapter adapter;
	/**
	 * Shared with the adapter and changed in place, so notifyDataSetChanged redraws it.
	 */
	List<HolidayModel> list = new ArrayList<HolidayModel>();
	ProgressDialog pd;
	boolean isPullDown = true;
	int currentPage = 1;
	APPMainBean mAPPMainBean;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_holiday);
		initTitleBar();
		initData();
		requestHolidayLimitData();
	}
	
	/**
	 * Both response callbacks dismiss pd, so pd must have been created here before a response
	 * arrives.
	 */
	@Override
	protected void showProgressDialog() {
		super.showProgressDialog();
		pd = Utils.initProgressDialog(this);
		pd.show();
	}
	

	private void initTitleBar() {
		mTitleBar = (CustomTitleBar)findViewById(R.id.tb_holiday);
		mTitleBar.setTitleText(Helper.getLanguageValue(getString(R.string.home_vacation)));
	}

	private void initData() {
		Bundle bundle = getIntent().getExtras();
		if(bundle != null) {
			mAPPMainBean = (APPMainBean)bundle.getSerializable("mainData");
		}
		mListView = (PullToRefreshListView)findViewById(R.id.listview_holiday);
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		mListView.setOnRefreshListener(this);
		adapter = new HolidayAdapter(this,list);
		mListView.getRefreshableView().setAdapter(adapter);
		mListView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions are one ahead of list indices because of the list's header row, so
				// position 1 maps to list.get(0).
				if (list.get(position - 1).getFIsAvailable().length() > 0) {
					JSONObject jsonObject = new JSONObject();
					try {
						// The key ending in "$" carries the type id, and the plain key carries its
						// display text.
						jsonObject.put("FHolidayTypeId$", list.get(position - 1).getFHolidayTypeId());
						jsonObject.put("FHolidayTypeId", list.get(position - 1).getFHolidayTypeIdText());
					} catch (JSONException e) {
						Helper.reportCaughtException(HolidayAmountViewControllerActivityV3.this, e);
					}

					Intent intent = new Intent(HolidayAmountViewControllerActivityV3.this, DynamicFormActivityV3.class);
					intent.putExtra("from","holiday");
					intent.putExtra("holiday","HR.Holiday.MobileForm.mdp");
					intent.putExtra("holidayObject",jsonObject.toString());
					intent.putExtra("rightTop",true);
					if(mAPPMainBean != null) {
						intent.putExtra("mainData",mAPPMainBean);
					}
					startActivity(intent);
				}
			}
		});

	}
	
	private void requestHolidayLimitData() {
		Gson gson = new Gson();
		// The fixed list id is sent with currentPage, which the pull handlers set before calling.
		String listId = "a95133bc-7635-46eb-afc2-91cd5d7b506c";
		Helper.getJsonRequest(this, URLHelper.getHolidayLimitUrl(listId, currentPage), false, true, new RequestListener() {
			@Override
			public void onComplete(JSONObject result) {
				// Cleared when the response arrives, so the old rows stay on screen until new data
				// replaces them.
				if (isPullDown) {
					list.clear();
				}
				try {
					JSONArray records = result.getJSONObject("data").getJSONArray("records");
					for(int i=0;i<records.length();i++){
						HolidayModel model = gson.fromJson(records.getJSONObject(i).toString(), HolidayModel.class);
						list.add(model);
					}
					adapter.notifyDataSetChanged();
					mListView.onRefreshComplete();
					pd.dismiss();
				} catch (JSONException e) {
					// A parse error is handled like a failed request. The list may already be
					// cleared on a pull-down by this point.
					mListView.onRefreshComplete();
					if (!isPullDown) {
						currentPage--;
					}
					pd.dismiss();
					Helper.reportCaughtException(HolidayAmountViewControllerActivityV3.this, e);
				}
			}
			
			@Override
			public void onFail(String code) {
				mListView.onRefreshComplete();
				// isPullDown false means the page was just advanced, so this returns to the last
				// page loaded, for example 3 to 2.
				if (!isPullDown) {
					currentPage--;
				}
				pd.dismiss();
			}
		});
	}


	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		isPullDown = true;
		// Page 1 plus isPullDown true makes the response replace the rows.
		currentPage = 1;
		requestHolidayLimitData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		isPullDown = false;
		// Advanced before the request; both failure paths step it back.
		currentPage++;
		requestHolidayLimitData();
	}
}
