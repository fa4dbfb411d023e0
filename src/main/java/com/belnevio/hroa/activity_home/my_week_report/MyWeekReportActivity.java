/*
 * Shows the user's week reports in a paged pull-to-refresh list on one flipper page and their
 * report-to relations on the other, both fetched as JSON and mapped to models with Gson. onCreate
 * wires the views and then starts both requests. The report request reads pageIndex and isUpDown,
 * which the pull gestures and a "MyWeekReport" broadcast set before calling it. The relation
 * request keeps enabled records for display and, on first load, opens a confirmation dialog for
 * each unconfirmed record, reloading once all of them have answered.
 */
package com.belnevio.hroa.activity_home.my_week_report;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belnevio.hroa.CustomView.dialog.DialogMyWeekReportReleation;
import com.belnevio.hroa.R;
import com.belnevio.hroa.adapter.MyWeekReportListAdapter;
import com.belnevio.hroa.adapter.MyWeekReportObjectAdapter;
import com.belnevio.hroa.bean.MyWeekReportModel;
import com.belnevio.hroa.bean.MyWeekReportObjectModel;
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

public class MyWeekReportActivity extends ProgressDialogActivity implements
		View.OnClickListener, PullToRefreshBase.OnRefreshListener2 {
	ImageView imgBack, imgAdd, imgNoData;
	ViewFlipper viewFlipper;
	View reportView, objectView;
	Button btnList, btnObject;
	TextView tvTarget, tvTxt1, tvMuch;
	PullToRefreshListView reportListView;
	MyWeekReportListAdapter reportAdapter;
	/**
	 * Backing list shared with reportAdapter; it is changed in place so notifyDataSetChanged picks
	 * up the new rows.
	 */
	List<MyWeekReportModel> reportList = new ArrayList<MyWeekReportModel>();
	/**
	 * Backing list shared with objectAdapter; it holds only relations whose FEnable is non-empty.
	 */
	List<MyWeekReportObjectModel> objectList = new ArrayList<MyWeekReportObjectModel>();
	MyWeekReportObjectAdapter objectAdapter;
	ListView objectListView;
	ProgressDialog pd;
	/**
	 * One-based page number sent with the next report request; reset to 1 on refresh and
	 * incremented on pull-up.
	 */
	private int pageIndex = 1;
	/**
	 * True makes the next report response replace reportList (refresh); false makes it append
	 * (load more).
	 */
	private boolean isUpDown = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_week_report);
		// initView adds the inflated pages to the flipper first, so the findViewById calls in the
		// next two methods can reach their views; initData then needs those views and lists.
		initView();
		initReportListView();
		initObjectView();
		initData();
		initBroadcastReceive();
		getReportList();// 获取周报列表
		// Mode 0 marks the first load, which also prompts for every unconfirmed relation.
		getObjectData(0);// 获取汇报对象
	}

	@Override
	protected void showProgressDialog() {
		super.showProgressDialog();
		// A new dialog is built on each call and kept in pd, so the request callbacks and pull
		// handlers can dismiss or show it again.
		pd = Utils.initProgressDialog(this);
		pd.show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in initBroadcastReceive, called from onCreate.
		unregisterReceiver(broadcastReceiver);
	}

	private void initBroadcastReceive() {
		IntentFilter myIntentFilter = new IntentFilter();
		// Another screen sending this action makes the report list reload from page 1.
		myIntentFilter.addAction("MyWeekReport");
		registerReceiver(broadcastReceiver, myIntentFilter);
	}

	private void initView() {
		imgBack = (ImageView) findViewById(R.id.img_my_week_report_back);
		imgAdd = (ImageView) findViewById(R.id.img_my_week_report_add);
		btnList = (Button) findViewById(R.id.btn_my_week_report_list);
		btnObject = (Button) findViewById(R.id.btn_my_week_report_object);
		viewFlipper = (ViewFlipper) findViewById(R.id.viewflipper_my_week_report);
		reportView = LayoutInflater.from(this).inflate(
				R.layout.my_week_report_list, null);
		objectView = LayoutInflater.from(this).inflate(
				R.layout.my_week_report_object, null);
		// Child 0 is the report list and child 1 the relations page; onClick switches between them
		// by these indices.
		viewFlipper.addView(reportView);
		viewFlipper.addView(objectView);
		viewFlipper.setDisplayedChild(0);
		btnList.setSelected(true);
		imgBack.setOnClickListener(this);
		imgAdd.setOnClickListener(this);
		btnList.setOnClickListener(this);
		btnObject.setOnClickListener(this);
		btnList.setText(Helper
				.getLanguageValue(getString(R.string.plan_list)));
		btnObject.setText(Helper
				.getLanguageValue(getString(R.string.report_to)));
	}

	private void initReportListView() {
		tvTarget = (TextView) findViewById(R.id.tv_my_week_report_list_target);
		tvTxt1 = (TextView) findViewById(R.id.tv_my_week_report_list_txt1);
		tvMuch = (TextView) findViewById(R.id.tv_my_week_report_list_much);
		imgNoData = (ImageView) findViewById(R.id.img_week_report_no_data);
		reportListView = (PullToRefreshListView) findViewById(R.id.listview_my_week_report_list);
		tvTarget.setText(Helper
				.getLanguageValue(getString(R.string.target)));
		tvTxt1
				.setText(Helper.getLanguageValue(getString(R.string.my_week_report_txt1)));
	}

	private void initObjectView() {
		objectListView = (ListView) findViewById(R.id.listview_my_week_report_object);
		objectListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Only relations whose status equals "未确认" open the dialog; taps on any other row
				// do nothing.
				if (objectList.get(position).getFConfirmStatus().equals("未确认")) {
					DialogMyWeekReportReleation dialog = new DialogMyWeekReportReleation(
							MyWeekReportActivity.this, R.style.Dialog_Fullscreen,
							objectList.get(position));
					dialog.setOnResultSuccessListener(new DialogMyWeekReportReleation.onSucess() {

						@Override
						public void setOnResultSuccess(JSONObject result) {
							// A confirmed relation reloads in mode 1, so the first-load dialog
							// cascade is not repeated.
							objectList.clear();
							getObjectData(1);
						}

						@Override
						public void setOnResultDismiss() {

						}
					});
					dialog.show();
				}

			}
		});
	}

	private void initData() {
		// BOTH turns on the pull-down (refresh) and pull-up (next page) callbacks below.
		reportListView.setMode(PullToRefreshBase.Mode.BOTH);
		reportListView.setOnRefreshListener(this);
		reportAdapter = new MyWeekReportListAdapter(this, reportList);
		reportListView.getRefreshableView().setAdapter(reportAdapter);
		objectAdapter = new MyWeekReportObjectAdapter(this, objectList);
		objectListView.setAdapter(objectAdapter);
	}

	@Override
	public void onClick(View v) {
		// The back icon closes the screen, the add icon opens the new-report screen, and the two
		// tabs toggle selection and flipper page; the add icon is hidden while the relations tab
		// shows.
		if (v == imgBack)
			this.finish();
		else if (v == imgAdd) {
			Intent intent = new Intent(this, MyWeekReportNewActivity.class);
			startActivity(intent);
		} else if (v == btnList) {
			btnList.setSelected(true);
			btnObject.setSelected(false);
			viewFlipper.setDisplayedChild(0);
			imgAdd.setVisibility(View.VISIBLE);
		} else if (v == btnObject) {
			btnList.setSelected(false);
			btnObject.setSelected(true);
			viewFlipper.setDisplayedChild(1);
			imgAdd.setVisibility(View.INVISIBLE);
		}
	}


	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("MyWeekReport")) {
				isUpDown = true;
				pageIndex = 1;
				getReportList();
			}

		}
	};

	// 获取周报列表
	private void getReportList() {
		final Gson gson = new Gson();
		System.out.println("请求周报列表的数据");
		// Fixed list id sent together with the entity name and the current page.
		String listId = "846c5715-716e-44ab-b5f4-239e6f149190";
		Helper.getJsonRequest(MyWeekReportActivity.this, URLHelper
				.getReportListData("HR.WeekReportDescription", listId,
						pageIndex), false, true, new RequestListener() {

			@Override
			public void onComplete(JSONObject result) {
				// Refresh clears before adding, while load more appends: for example, ten rows
				// from page 1 plus ten from page 2 leave twenty rows.
				if (isUpDown) {
					reportList.clear();
				}
				try {
					String totalSize = result.getJSONObject("data").getString(
							"totalSize");
					// Shows the server's total count, not the number of rows loaded so far.
					tvMuch.setText(totalSize);
					JSONArray records = result.getJSONObject("data")
							.getJSONArray("records");
					for (int i = 0; i < records.length(); i++) {
						MyWeekReportModel model = gson.fromJson(records
								.getJSONObject(i).toString(),
								MyWeekReportModel.class);
						reportList.add(model);
					}
					// An empty result hides the list and shows the no-data image instead.
					if (reportList.size()>0) {
						reportListView.setVisibility(View.VISIBLE);
						imgNoData.setVisibility(View.GONE);
					}else {
						reportListView.setVisibility(View.GONE);
						imgNoData.setVisibility(View.VISIBLE);
					}
					reportAdapter.notifyDataSetChanged();
					reportListView.onRefreshComplete();
					pd.dismiss();
				} catch (JSONException e) {
					// A parse error still ends the refresh animation and dismisses the dialog,
					// keeping whatever rows were already loaded.
					reportAdapter.notifyDataSetChanged();
					reportListView.onRefreshComplete();
					pd.dismiss();
					Helper.reportCaughtException(MyWeekReportActivity.this, e);
				}

			}

			@Override
			public void onFail(String code) {
				// A failed load-more rolls the page back, so the next pull-up asks for the same
				// page: a pull-up from 2 sends 3, and the failure returns it to 2.
				if (!isUpDown) {
					pageIndex--;
				}
				pd.dismiss();
				reportListView.onRefreshComplete();
			}
		});

	}

	/**
	 * Unconfirmed relations found on first load; count tallies how many of their dialogs have
	 * answered.
	 */
	private List<MyWeekReportObjectModel> unTreatedList = new ArrayList<MyWeekReportObjectModel>();
	private int count = 0;

	// 获取汇报对象
	private void getObjectData(final int mode) {
		final Gson gson = new Gson();
		// Local to each call; holds every record, disabled ones included, for the filtering passes
		// below.
		final List<MyWeekReportObjectModel> allObjectList = new ArrayList<MyWeekReportObjectModel>();
		// Both lists are emptied before the request, so each load rebuilds them from scratch.
		objectList.clear();
		unTreatedList.clear();
		System.out.println("请求汇报对象的数据");
		String listId = "7ab94c5a-eef2-48d9-9fd5-c33542e522e3";
		Helper.getJsonRequest(this, URLHelper.getReportObjextData(
				"HR.WeekReportEmployeeRelation", listId), false, true,
				new RequestListener() {
					@Override
					public void onComplete(JSONObject result) {
						try {
							JSONArray records = result.getJSONObject("data")
									.getJSONArray("records");
							for (int i = 0; i < records.length(); i++) {
								MyWeekReportObjectModel model = gson
										.fromJson(records.getJSONObject(i)
												.toString(),
												MyWeekReportObjectModel.class);
								allObjectList.add(model);
							}
							for (int i = 0; i < allObjectList.size(); i++) {
								if (!TextUtils.isEmpty(allObjectList.get(i)
										.getFEnable())) {// 添加启用的记录
									objectList.add(allObjectList.get(i));
								}
							}
							// Mode 1 reloads skip the prompts, so confirming does not reopen the
							// dialogs.
							if (mode == 0) {// 判断进来的类型
								for (int i = 0; i < allObjectList.size(); i++) {// 遍历出未确认的
									if (allObjectList.get(i).getFConfirmStatus().equals("未确认")) {
										unTreatedList.add(allObjectList.get(i));
									}
								}
								// 开始弹Dialog
								for (int i = 0; i < unTreatedList.size(); i++) {
									DialogMyWeekReportReleation dialog = new DialogMyWeekReportReleation(
											MyWeekReportActivity.this,
											R.style.Dialog_Fullscreen,
											unTreatedList.get(i));
									dialog
											.setOnResultSuccessListener(new DialogMyWeekReportReleation.onSucess() {
												@Override
												public void setOnResultSuccess(
														JSONObject result) {
													count++;
													if (count == unTreatedList
															.size()) {
														objectList.clear();
														getObjectData(1);
													}
												}

												@Override
												public void setOnResultDismiss() {
													count++;
													if (count == unTreatedList
															.size()) {
														objectList.clear();
														getObjectData(1);
													}
												}
											});
									dialog.show();
								}
							}
							// Runs after filtering, so the adapter shows only enabled relations.
							objectAdapter.notifyDataSetChanged();
						} catch (JSONException e) {
							Helper.reportCaughtException(MyWeekReportActivity.this, e);
						}
					}

					@Override
					public void onFail(String code) {
						// The relation lists were cleared at the start of the call, so after a
						// failure the page shows no rows.
						objectAdapter.notifyDataSetChanged();
					}
				});
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		// Reuses the dialog last built by showProgressDialog.
		pd.show();
		isUpDown = true;
		pageIndex = 1;
		getReportList();

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		pd.show();
		isUpDown = false;
		// Requests the next page; onFail in getReportList undoes this increment.
		pageIndex++;
		getReportList();

	}

}
