/*
 * Presents a paged, searchable list of records for picking one or several, and returns the picks
 * to the caller. getConfig first loads the list's field layout for unitCode, then getData or
 * getData2 fetch one page of records filtered by searchText, and showData turns them into
 * DataHolderModel rows in list, which backs the adapter. Selection state lives in three places
 * that must stay in step: the adapter's hasChoose string, chooseList of FIds (multi-choice only)
 * and compareList of models, with tagHolder showing a chip per pick. Pull-down reloads page 1,
 * pull-up appends the next page, and OK sends compareList back with result code
 * Constants.LIST_SELECT.
 */
package com.belnevio.hroa.public_class;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belnevio.hroa.CustomView.SearchView;
import com.belnevio.hroa.CustomView.TagCloudLayout;
import com.belnevio.hroa.R;
import com.belnevio.hroa.adapter.ListitemAdapter;
import com.belnevio.hroa.bean.DataHolderModel;
import com.belnevio.hroa.utils.Constants;
import com.belnevio.hroa.utils.Helper;
import com.belnevio.hroa.utils.RequestListener;
import com.belnevio.hroa.utils.URLHelper;
import com.belnevio.hroa.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CardShareActivity extends ProgressDialogActivity implements
		View.OnClickListener, PullToRefreshBase.OnRefreshListener2 {
	PullToRefreshListView mListShareView;
	ImageView imgBack;
	TextView tvOK;
	/* 搜索 */
	SearchView searchView;
	String unitCode;
	String entityBoxFieldId;
	/**
	 * Ids to preselect, "|"-separated, taken from the "currencyData" extra; initTag trims it down
	 * to the ids whose rows have not been found yet.
	 */
	String FIDs;
	/**
	 * Echoed back in the result intent; the value "Colleague" also turns on images in the list
	 * rows.
	 */
	String KEY;
	Button btnHeight;
	ListitemAdapter listitemAdapter;
	/**
	 * Class name loaded with Class.forName on OK to address the result intent.
	 */
	String packName;

	// 是否单选
	private boolean isSingleChoose = true;
	ProgressDialog pd;

	TagCloudLayout tagHolder;
	Bundle bundle;
	private boolean isRun = false;
	/**
	 * Field names of the list layout, refilled by each getConfig call; the first one is the title
	 * field and the sort field.
	 */
	private List<String> fields = new LinkedList<String>();
	/**
	 * Rows shown by listitemAdapter; cleared for a fresh load and extended on pull-up.
	 */
	private List<DataHolderModel> list = new LinkedList<DataHolderModel>();
	/**
	 * Selected models in pick order, returned to the caller on OK.
	 */
	private List<DataHolderModel> compareList = new LinkedList<DataHolderModel>();
	/**
	 * FIds of the picks in multi-choice mode, in pick order; hasChoose is rebuilt from it.
	 */
	private List<String> chooseList = new ArrayList<String>();
	/**
	 * One-based page number sent with each list request.
	 */
	private int currentPage = 1;
	/**
	 * True while the last request was a pull-up, so its records are appended instead of replacing
	 * list.
	 */
	private boolean isPullUp = false;
	/* 搜索框 */
	private String searchText = "";

	/**
	 * Action of the in-app broadcast sent for each parsed record.
	 */
	public static final String BROADCAST_ACTION_UNITCODE = "CardShareActivity.UnitCode";
	public static final String BROADCAST_ACTION = "CardShareActivity";
	
	/**
	 * Set from the "isUseOtherUrl" extra; selects getData2 and its process-person endpoint, which
	 * also sends unitId and entityId.
	 */
	boolean isGeneralUrl = false;
	String unitId = "";
	String entityId = "";
	private boolean isShowImg = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_card_share);
		// Views must be bound before initData configures them, and the adapter must exist before
		// the first load fills list.
		initView();
		initData();
		initListener();
		getConfig();
	}

	@Override
	protected void showProgressDialog() {
		super.showProgressDialog();
		// pd is created here, shown again by the pull handlers, and dismissed when a load ends or
		// fails.
		pd = Utils.initProgressDialog(CardShareActivity.this);
		pd.show();
	}

	private void initView() {
		imgBack = (ImageView) findViewById(R.id.img_card_share_back);
		btnHeight = (Button) findViewById(R.id.btn_get_height);
		tvOK = (TextView) findViewById(R.id.tv_card_share_ok);
		tagHolder = (TagCloudLayout) findViewById(R.id.tagHolder);
		searchView = (SearchView) findViewById(R.id.sv_card_share);
		mListShareView = (PullToRefreshListView) findViewById(R.id.mListShareView);
	}

	private void initData() {
		tvOK.setText(Helper.getLanguageValue(getString(R.string.ok)));
		bundle = getIntent().getBundleExtra("bundle");
		KEY = getIntent().getStringExtra("KEY");
		unitCode = getIntent().getStringExtra("unitCode");
		entityBoxFieldId = getIntent().getStringExtra("entityBoxFieldId");
		packName = getIntent().getStringExtra("packName");
		isSingleChoose =  getIntent().getBooleanExtra("isSingleChoose", true); 
		FIDs = getIntent().getExtras().getString("currencyData");
		isGeneralUrl = getIntent().getExtras().getBoolean("isUseOtherUrl");
		unitId = getIntent().getExtras().getString("unitId");
		entityId = getIntent().getExtras().getString("entityId");
		// Mode BOTH enables both pull directions, handled by onPullDownToRefresh and
		// onPullUpToRefresh.
		mListShareView.setMode(PullToRefreshBase.Mode.BOTH);
		mListShareView.setOnRefreshListener(this);
		// isShowImg stays false unless KEY is exactly "Colleague".
		if(!TextUtils.isEmpty(KEY)){
			if(KEY.equals("Colleague")){
				isShowImg = true;
			}else{
				isShowImg = false;
			}
		}
		listitemAdapter = new ListitemAdapter(CardShareActivity.this, list,isShowImg);
		mListShareView.getRefreshableView().setAdapter(listitemAdapter);
	}

	/**
	 * Preselects rows whose FId appears in the "|"-separated FIDs, compared in upper case. E.g.
	 * "ab1|cd2" matches rows with FId "AB1" and "CD2", each only once, since matched ids are
	 * dropped from FIDs.
	 */
	private void initTag() {
		FIDs = FIDs.toUpperCase();
		String[] strs = FIDs.split("\\|");
		String pending = "";
		for (int i = 0; i < strs.length; i++) {
			boolean found = false;
			for (int j = 0; j < list.size(); j++) {
				if (strs[i].equals(list.get(j).getFId())) {
					chooseList.add(list.get(j).getFId());
					compareList.add(list.get(j));
					tagHolder.setChildHeight(btnHeight.getHeight());
					tagHolder.addTags(list.get(j));
					DataHolderModel dataHolder = list.get(j);
					tagHolder.setTag(tagHolder.findViewWithTag(dataHolder));
					listitemAdapter.hasChoose += strs[i] + ",";
					found = true;
					break;
				}
			}
			if (!found) {
				pending += strs[i] + "|";
			}
		}
		// Matched ids are added to the selection string; only ids not yet found stay in FIDs,
		// so later changes to the selection are kept.
		FIDs = pending;
	}

	private void initListener() {
		// A cancel and a search both start over from page 1 with empty list and fields; they
		// differ only in the searchText they set.
		searchView.setSearchViewListtener(new SearchView.OnSearchViewListtener() {

			@Override
			public void onCancelListener() {
				searchText = "";
				currentPage = 1;
				list.clear();
				fields.clear();
				getConfig();
			}

			@Override
			public void onSearch(String str) {
				searchText = searchView.getTxt();
				currentPage = 1;
				list.clear();
				fields.clear();
				getConfig();
			}

		});
		imgBack.setOnClickListener(this);
		tvOK.setOnClickListener(this);
		mListShareView
				.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The click position is one ahead of the list index, so every lookup below
						// uses position - 1.
						ListitemAdapter.ViewHolder tag = (ListitemAdapter.ViewHolder) view.getTag();
						// In single-choice mode chooseList is not used and hasChoose holds one FId
						// or nothing. E.g. tapping A sets hasChoose to A, tapping A again empties
						// it and leaves no chip, and tapping B afterwards replaces A with B.
						if (isSingleChoose) {
							compareList.clear();
							tagHolder.removeAllViews();
							if (!listitemAdapter.hasChoose
									.contains(list.get(position - 1).getFId())) {
								listitemAdapter.hasChoose = list
										.get(position - 1).getFId();
								compareList.add(list.get(position - 1));
								// Chips take the current measured height of btnHeight.
								tagHolder.setChildHeight(btnHeight.getHeight());
								tagHolder.addTags(list.get(position - 1));
								DataHolderModel dataHolder = list
										.get(position - 1);
								tagHolder.setTag(tagHolder
										.findViewWithTag(dataHolder));
							} else {
								listitemAdapter.hasChoose = "";
							}
						} else {
							// Multi-choice: each tap toggles the row in or out of the selection.
							setChooseList(list.get(position - 1));
						}
						listitemAdapter.notifyDataSetChanged();
					}

				});
		tagHolder
				.setOnItemClickListener(new TagCloudLayout.TagItemClickListener() {

					@Override
					public void itemClick(DataHolderModel dataHolder) {
						// Tapping a chip runs the same toggle as tapping its row, which deselects
						// it.
						deleteItem(dataHolder);
					}
				});
	}

	/**
	 * Toggles one pick: if hasChoose already contains its FId, it is removed from chooseList,
	 * tagHolder and compareList, otherwise it is added to all three. hasChoose is then rebuilt
	 * from chooseList with a trailing comma, e.g. picking X then Y gives "X,Y,", and removing X
	 * afterwards gives "Y,".
	 */
	private void setChooseList(final DataHolderModel dataHolder) {
		if (listitemAdapter.hasChoose.contains(dataHolder.getFId())) {
			for (int i = 0; i < chooseList.size(); i++) {
				if (chooseList.get(i).equals(dataHolder.getFId())) {
					chooseList.remove(i);
					tagHolder.remove(dataHolder);
					compareList.remove(dataHolder);
					break;
				}
			}
		} else {
			chooseList.add(dataHolder.getFId());
			compareList.add(dataHolder);
			tagHolder.setChildHeight(btnHeight.getHeight());
			tagHolder.addTags(dataHolder);
			tagHolder.setTag(tagHolder.findViewWithTag(dataHolder));
		}
		String result = "";
		for (int i = 0; i < chooseList.size(); i++) {
			result += chooseList.get(i) + ",";
		}
		listitemAdapter.hasChoose = result;
	}

	private void deleteItem(final DataHolderModel dataHolder) {
		// A chip exists only for a picked row, so the toggle here removes it; the adapter then
		// redraws from the new hasChoose.
		setChooseList(dataHolder);
		listitemAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		if (v == imgBack) {
			finish();

		} else if (v == tvOK) {
			Class<?> clazz = null;
			try {
				clazz = Class.forName(packName);
			} catch (ClassNotFoundException e) {
				Helper.reportCaughtException(this,e);
			}
			Intent intent = new Intent(CardShareActivity.this, clazz);
			// compareList is a LinkedList, which is Serializable, so it fits in an extra; bundle
			// and KEY are echoed back only when present.
			intent.putExtra("compareList", (Serializable) compareList);
			if (bundle != null) {
				intent.putExtra("bundle", bundle);
			}
			if (KEY != null) {
				intent.putExtra("KEY", KEY);
			}
			// The result code, not the request code, carries Constants.LIST_SELECT, and
			// GeneralCommentActivity switches on it.
			setResult(Constants.LIST_SELECT, intent);
			finish();
		}
	}

	/**
	 * Loads the list layout for unitCode, then starts the data request for currentPage. Callers
	 * clear fields first, because the names are appended here.
	 */
	private void getConfig() {
		
		Helper.getJsonRequest(CardShareActivity.this,
				URLHelper.requestGeneral(unitCode), false, true,new RequestListener() {

					@Override
					public void onFail(String code) {
						endRefreshOnFail();
					}

					@Override
					public void onComplete(JSONObject result) {
						// hasTree becomes true when any field name contains "FTreeSerial", and it
						// is sent with the data request.
						boolean hasTree = false;
						try {
							String listId = result.getJSONObject("data")
									.getString("listId");
							// This unitCode from the response, not the field, is what the data
							// request and the rows carry.
							String unitCode = result.getJSONObject("data")
									.getString("unitCode");
							String mode = result.getJSONObject("data")
									.getString("mode");
							String coverField = result.getJSONObject("data").getJSONObject("titleJson").getString("coverField");
							JSONArray jsonArray = result.getJSONObject("data")
									.getJSONObject("titleJson")
									.getJSONArray("fields");
							for (int i = 0; i < jsonArray.length(); i++) {
								if (i >= 0) {
									String name = jsonArray.getJSONObject(i)
											.getString("name");
									fields.add(name);
									if (name.contains("FTreeSerial")) {
										hasTree = true;
									}
								}
							}
							// With no fields no data request is made; otherwise the first field is
							// sent as the sort field.
							if (fields.size() > 0) {
								if (!isGeneralUrl) {
									getData(unitCode, listId, mode,coverField,
											fields.get(0), hasTree);
								} else {
									getData2(unitCode,unitId,entityId, listId, mode,coverField,
											fields.get(0), hasTree);
								}
								
							}
						} catch (JSONException e) {
							// A malformed layout only dismisses the dialog and reports the error;
							// list is left as it was.
							pd.dismiss();
							Helper.reportCaughtException(CardShareActivity.this,e);
						}
					}

					
				});
	}
	

	
	/**
	 * Requests page currentPage filtered by searchText. A fresh load clears list only when the
	 * reply arrives, so the old rows stay visible until then.
	 */
	private void getData(String unitCode , String listId, String mode,
			String coverField, String ordername, boolean hasTree) {
		System.out.println("请求动态列表的数据");
		Helper.getJsonRequest(CardShareActivity.this,
				URLHelper.getDynamicListData(unitCode, listId, currentPage,
						entityBoxFieldId, searchText, ordername, hasTree), false, true,new RequestListener() {

					@Override
					public void onFail(String code) {
						endRefreshOnFail();
					}

					@Override
					public void onComplete(JSONObject result) {
						if (!isPullUp) {
							list.clear();
						}
						showData(unitCode , listId, result, mode, coverField);
					}

				});

	}
	
	/**
	 * Same flow as getData, but against the process-person endpoint, which also takes unitId and
	 * entityId.
	 */
	private void getData2(String unitCode , String unitId, String entityId, String listId, String mode,
			String coverField, String ordername, boolean hasTree) {
		System.out.println("请求动态列表的数据");
		Helper.getJsonRequest(CardShareActivity.this,
				URLHelper.getProcessPersonListData(unitCode,unitId,entityId,listId, currentPage,
						entityBoxFieldId, searchText, ordername, hasTree), false, true,new RequestListener() {

					@Override
					public void onComplete(JSONObject result) {
						if (!isPullUp) {
							list.clear();
						}
						showData(unitCode , listId, result, mode, coverField);
					}

					@Override
					public void onFail(String code) {
						endRefreshOnFail();
					}
				});

	}

	/**
	 * Closes the dialog and the pull indicator, and undoes a failed pull-up's page step so the
	 * next pull-up asks for the same page again. E.g. a request for page 2 fails, currentPage
	 * returns to 1, and the next pull-up requests 2.
	 */
	private void endRefreshOnFail() {
		pd.dismiss();
		mListShareView.onRefreshComplete();
		if (isPullUp && currentPage > 1) {
			currentPage--;
		}
	}

	private void showData(String unitCode, String listId, JSONObject result,
			String mode,
			String coverField) {
		// Declared outside the loops and reset to empty for each record without FTreeSerial.
		String FTreeSerial = "";
		try {
			JSONObject mJson = result.getJSONObject("data");

			JSONArray jsonArray = mJson.getJSONArray("records");

			// field, the first layout name, is stored on every row.
			String field = fields.get(0);

			// Only "SimpleCommon" and "ComplexCommon" produce rows; any other mode adds nothing
			// but still ends the refresh.
			if (mode.equals("SimpleCommon")) {
				for (int i = 0; i < jsonArray.length(); i++) {
					DataHolderModel data = new DataHolderModel();
					String titleName = jsonArray.getJSONObject(i).getString(
							fields.get(0));
					if(!TextUtils.isEmpty(coverField)){
						// The check looks for coverField anywhere in the record's JSON text, then
						// reads it as a key.
						if (jsonArray.getJSONObject(i).toString().contains(coverField)) {
							String coverPic = jsonArray.getJSONObject(i)
									.getString(coverField);
							data.setCoverPic(coverPic);
						}
					}
					if(jsonArray.getJSONObject(i).toString().contains("FTreeSerial")){
						FTreeSerial =jsonArray.getJSONObject(i).getString("FTreeSerial");
					} else {
						FTreeSerial = "";
					}
					String FId = jsonArray.getJSONObject(i).getString("FId");
					data.setField(field);
					data.setUnitCodeData(unitCode);
					data.setTitleName(titleName);
					// The subtitle is read only when the layout has a second field.
					if (fields.size() > 1){
						String subTitleContent = jsonArray.getJSONObject(i)
								.getString(fields.get(1));
						data.setSubTitleContent(subTitleContent);
					}
					data.setFId(FId);
					data.setFTreeSerial(FTreeSerial);
					data.setCoverField(coverField);
					data.setListId(listId);
					data.setMode(mode);
					// Each row is announced by a broadcast limited to this app's package, with the
					// model under the extra "unitCode".
					Intent intent = new Intent(BROADCAST_ACTION_UNITCODE);
					intent.setPackage(getPackageName());
					intent.putExtra("unitCode", data);
					sendBroadcast(intent);

					list.add(data);
				}
			} else if (mode.equals("ComplexCommon")) {
				for (int i = 0; i < jsonArray.length(); i++) {
					DataHolderModel data = new DataHolderModel();
					String titleName = jsonArray.getJSONObject(i).getString(
									fields.get(0));
					// Fields 1 to 3 fill subtitle, content and time, so this mode needs at least
					// four layout fields.
					String subTitleContent = jsonArray.getJSONObject(i)
							.getString(fields.get(1));
					String subContent = jsonArray.getJSONObject(i).getString(
							fields.get(2));
					String subTime = jsonArray.getJSONObject(i).getString(
							fields.get(3));
					if(!TextUtils.isEmpty(coverField)){
						if (jsonArray.getJSONObject(i).toString().contains(coverField)) {
							String coverPic = jsonArray.getJSONObject(i)
									.getString(coverField);
							data.setCoverPic(coverPic);
						}
						
					}
					String FId = jsonArray.getJSONObject(i).getString("FId");
					if(jsonArray.getJSONObject(i).toString().contains("FTreeSerial")){
						FTreeSerial =jsonArray.getJSONObject(i).getString("FTreeSerial");
					} else {
						FTreeSerial = "";
					}
					// FName, when present, is kept as the row's supplement.
					if(jsonArray.getJSONObject(i).toString().contains("FName")){
						String supplement= jsonArray.getJSONObject(i).getString("FName");
						data.setFSupplement(supplement);
					}
					data.setField(field);
					data.setFTreeSerial(FTreeSerial);
					data.setUnitCodeData(unitCode);
					data.setTitleName(titleName);
					data.setSubTitleContent(subTitleContent);
					data.setSubContent(subContent);
					data.setSubTime(subTime);
					data.setFId(FId);
					data.setCoverField(coverField);
					data.setMode(mode);
					data.setListId(listId);
					Intent intent = new Intent(BROADCAST_ACTION_UNITCODE);
					intent.setPackage(getPackageName());
					intent.putExtra("unitCode", data);
					sendBroadcast(intent);

					list.add(data);
				}
			}
			// Preselection runs after every page while FIDs still holds unmatched ids, so an id
			// whose row arrives on a later page is picked then.
			if (!TextUtils.isEmpty(FIDs)) {
				initTag();
			}
			mListShareView.onRefreshComplete();
			listitemAdapter.notifyDataSetChanged();
			pd.dismiss();
		} catch (JSONException e) {
			pd.dismiss();
			Helper.reportCaughtException(this,e);
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		pd.show();
		// Restarts at page 1; with isPullUp false the reply replaces list. fields is cleared
		// because getConfig appends to it.
		currentPage = 1;
		isPullUp = false;
		fields.clear();
		getConfig();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		pd.show();
		// Steps to the next page and sets isPullUp so the reply is appended; endRefreshOnFail
		// steps back if the request fails.
		currentPage++;
		isPullUp = true;
		fields.clear();
		getConfig();
	}

}
