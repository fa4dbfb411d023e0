/*
 * Shows a score comparison between the current user and colleagues. On start, a saved result file
 * for this user is parsed and shown; without it, the app fetches the user's organization unit and
 * then that unit's rankings. Tapping the others label opens a multi-choice colleague picker. The
 * picked ids plus the user's own employee id are sent as one quoted list, and the response is
 * shown and written to the file, replacing the earlier one. The next visit therefore restores the
 * last comparison without a network call.
 */
package com.belnevio.hroa.activity_home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.belnevio.hroa.R;
import com.belnevio.hroa.activity_main.App;
import com.belnevio.hroa.adapter.IntegrationPKAdapter;
import com.belnevio.hroa.bean.DataHolderModel;
import com.belnevio.hroa.bean.IntegrationModel;
import com.belnevio.hroa.public_class.CardShareActivity;
import com.belnevio.hroa.utils.Constants;
import com.belnevio.hroa.utils.Helper;
import com.belnevio.hroa.utils.MyFile;
import com.belnevio.hroa.utils.RequestListener;
import com.belnevio.hroa.utils.URLHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IntegrationPkActivity extends Activity {

	ImageView imgBack;
	TextView tvOthers;
	IntegrationPKAdapter adapter;
	ListView mListView;
	List<IntegrationModel> data = new ArrayList<>();
	private List<String> colleagueStr = new LinkedList<String>();


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_integration_pk);
		initView();
		// 判断是否有存储的数据
		String fileName = "PK-" + App.getUserID();
		String path = MyFile.INTEGRATION_PATH + fileName + ".txt";
		File file = new File(path);
		if (file.isFile() && file.exists()) {
			// 读取本地数据
			getLocalData();
		} else {
			getOrganizationId();
		}
		initListener();
	}



	private void initView() {
		imgBack = (ImageView) findViewById(R.id.img_integral_pk_back);
		tvOthers = (TextView) findViewById(R.id.tv_integration_pk_others);
		mListView = (ListView) findViewById(R.id.listview_integration_pk);
		adapter = new IntegrationPKAdapter(this, data);
		mListView.setAdapter(adapter);

	}

	private void initListener() {
		imgBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tvOthers.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(),
						CardShareActivity.class);
				// The extras tell the picker which unit to list, which KEY to send back and that
				// several entries may be chosen; the picks come back through onActivityResult.
				String unitCode = "HR.AppEmployee";
				intent.putExtra("unitCode", unitCode);
				String KEY="Colleague";
				intent.putExtra("KEY", KEY);
				intent.putExtra("isSingleChoose", false);
				String packName = getApplicationContext().getClass().getName();
				intent.putExtra("packName", packName);
				startActivityForResult(intent, Constants.LIST_SELECT);
			}
		});
	}

	/**
	 * First step of a two-request chain: it reads FOrganizationUnit from data.formJson.data and
	 * passes it on. A parse error is only reported and onFail does nothing, so the list stays
	 * empty.
	 */
	private void getOrganizationId() {
		Helper.getJsonRequest(this, URLHelper.getOrganizationId(
				"HR.MobileEmployee.MobileForm.mdp"), true, true,
				new RequestListener() {
					@Override
					public void onComplete(JSONObject result) {
						try {
							String FOrganizationUnit = result
									.getJSONObject("data")
									.getJSONObject("formJson")
									.getJSONObject("data")
									.getString("FOrganizationUnit");
							getOrganizationData(FOrganizationUnit);
						} catch (JSONException e) {
							Helper.reportCaughtException(IntegrationPkActivity.this,e);
						}

					}

					@Override
					public void onFail(String code) {

					}
				});

	}

	/**
	 * Appends records to data without clearing it, then pushes the list through the existing
	 * adapter's updateListView.
	 */
	private void getOrganizationData(String FOrganizationUnit) {
		Gson gson = new Gson();
		System.out.println("请求得到积分榜中部门的人的数据");
		Helper.getJsonRequest(this, URLHelper.getOrganizationData(
				"HR.IntegrationRanking.getMobileListData", FOrganizationUnit),
				true, true, new RequestListener() {
					@Override
					public void onComplete(JSONObject result) {
						try {
							JSONArray records = result.getJSONObject("data")
									.getJSONArray("records");
							for (int i = 0; i < records.length(); i++) {
								IntegrationModel model = gson.fromJson(records
										.getJSONObject(i).toString(),
										IntegrationModel.class);
								data.add(model);
							}
							adapter.updateListView(data);
						} catch (JSONException e) {
							Helper.reportCaughtException(IntegrationPkActivity.this, e);
						}

					}

					@Override
					public void onFail(String code) {

					}
				});


	}

	/**
	 * Clears the rows and detaches the adapter before sending the request. A failed request leaves
	 * the list empty; on success a new adapter is bound.
	 */
	private void getOthresData(String FIds) {
		data.clear();
		mListView.setAdapter(null);

		Gson gson = new Gson();
		System.out.println("请求积分榜其他人pk的数据");
		Helper.getJsonRequest(this, URLHelper.getOthresData(
				"HR.IntegrationRanking.getMobileListData", FIds), true, true,
				new RequestListener() {
					@Override
					public void onComplete(JSONObject result) {
						try {
							JSONArray records = result.getJSONObject("data")
									.getJSONArray("records");
							for (int i = 0; i < records.length(); i++) {
								IntegrationModel model = gson.fromJson(records
										.getJSONObject(i).toString(),
										IntegrationModel.class);
								data.add(model);
							}
							adapter = new IntegrationPKAdapter(
									IntegrationPkActivity.this, data);
							mListView.setAdapter(adapter);

							// 删除之前保存的文件
							String fileName = "PK-" + App.getUserID();
							// The old file is deleted before the full response JSON is written, so
							// getLocalData later parses the same data.records layout.
							MyFile.deleteFile(MyFile.INTEGRATION_PATH, fileName);
							// 保存最新的
							MyFile.writeFileSdCard(MyFile.INTEGRATION_PATH,
									fileName, result.toString());

						} catch (JSONException e) {
							Helper.reportCaughtException(IntegrationPkActivity.this, e);
						}
					}

					@Override
					public void onFail(String code) {

					}
				});

	}

	/**
	 * Parses the saved file the same way as a network response and binds a fresh adapter; a parse
	 * error is reported and leaves the list empty.
	 */
	private void getLocalData() {
		data.clear();
		mListView.setAdapter(null);
		Gson gson = new Gson();
		String fileName = "PK-" + App.getUserID();
		String localString = MyFile.readFileSdCard(MyFile.INTEGRATION_PATH,
				fileName);
		try {
			JSONObject result = new JSONObject(localString);
			JSONArray records = result.getJSONObject("data").getJSONArray(
					"records");
			for (int i = 0; i < records.length(); i++) {
				IntegrationModel model = gson.fromJson(records.getJSONObject(i)
						.toString(), IntegrationModel.class);
				data.add(model);
			}
			adapter = new IntegrationPKAdapter(IntegrationPkActivity.this, data);
			mListView.setAdapter(adapter);
		} catch (JSONException e) {
			Helper.reportCaughtException(IntegrationPkActivity.this, e);
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		String Fids = "";
		// The picker's result is recognized by resultCode, not requestCode, being equal to
		// LIST_SELECT; a null KEY skips the request.
		if (resultCode == Constants.LIST_SELECT) {
			String key = data.getStringExtra("KEY");
			if (key != null) {
				List<DataHolderModel>  compareList=(List<DataHolderModel>) data.getSerializableExtra("compareList");
				for (DataHolderModel dh: compareList) {
					String FId = dh.getFId();
					colleagueStr.add(FId);
					// Joins the ids with "','". With picks A and B and own id E, this gives
					// "A','B','E','". Cutting at the last comma gives "A','B','E'", and cutting at
					// the last quote leaves "A','B','E".
					Fids = Fids + FId + "','";
				}
				// 自己加进去
				Fids = Fids + App.getEmployeeID() + "','";
				String FIDs = Fids
						.substring(0, Fids.lastIndexOf(","));
				FIDs = FIDs.substring(0, FIDs.lastIndexOf("'"));
				getOthresData(FIDs);
			}
		}

	}
}
