/*
 * Shows a paged score ranking for a chosen month, season or year, loaded from the server into a
 * pull-to-refresh list. Three buttons switch scoreType, and a time picker built for that type
 * changes queryDate. Each of these changes resets pageIndex to 1 and calls getData. Pull-down
 * reloads the first page and pull-up appends the next one; isUpDown tells the shared response
 * handler whether to clear the data list and whether to move the first record into the top header.
 */
package com.belnevio.hroa.activity_home;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.belnevio.hroa.CustomView.pickerview.TimePopupWindow;
import com.belnevio.hroa.R;
import com.belnevio.hroa.adapter.IntegrationAdapter;
import com.belnevio.hroa.bean.IntegrationModel;
import com.belnevio.hroa.public_class.ProgressDialogActivity;
import com.belnevio.hroa.utils.CharacterParser;
import com.belnevio.hroa.utils.Helper;
import com.belnevio.hroa.utils.ImageLoader;
import com.belnevio.hroa.utils.RequestListener;
import com.belnevio.hroa.utils.TimeUtil;
import com.belnevio.hroa.utils.URLHelper;
import com.belnevio.hroa.utils.Utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IntegrationActivity extends ProgressDialogActivity
		implements View.OnClickListener {

	ImageView imgBack;
	TextView tvPK;
	LinearLayout lyType;
	TextView tvType;
	ListView mListView;
	Button btnLeft;
	Button btnMiddle;
	Button btnRight;
	IntegrationAdapter adapter;
	PullToRefreshScrollView scrollView;
	/**
	 * Page number sent by getData. It starts at 1, grows on each pull-up, and is stepped back when
	 * a pull-up request fails so that the next pull asks for the same page again.
	 */
	private int pageIndex = 1;
	/**
	 * True means the next response replaces the list as a first page; false means it is appended
	 * to the rows already shown.
	 */
	private boolean isUpDown = true;
	/**
	 * The same list instance is handed to the adapter, so it is changed in place and then
	 * announced with notifyDataSetChanged.
	 */
	List<IntegrationModel> data = new ArrayList<>();
	ImageLoader imageLoader;
	ImageView imgTopOne;
	TextView tvTopOne;
	TextView tvTopSource;
	CharacterParser characterParser;

	TextView tvNoData;
	// 弹出时间选择
	TimePopupWindow pwTime;
	private String scoreType = "";// 积分是根据月，季，年
	/**
	 * Stored as "yyyy-M-dd"; setType splits it on '-' and reads index 0 as the year and index 1 as
	 * the month, which has no leading zero.
	 */
	private String queryDate = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_integration);
		// initView must run first: it sets scoreType and queryDate and builds pwTime, and
		// initListener and getData depend on all three.
		initView();
		initData();
		initListener();
		getData();
	}

	ProgressDialog pd;

	@Override
	protected void showProgressDialog() {
		super.showProgressDialog();
		// A new dialog is made on each call and held in pd, so the request callbacks dismiss the
		// most recent one.
		pd = Utils.initProgressDialog(this);
		pd.show();
	}

	private void initView() {
		imageLoader = new ImageLoader(this, true, 1);
		characterParser = new CharacterParser();
		scrollView = (PullToRefreshScrollView) findViewById(R.id.scrollView_integration);
		imgBack = (ImageView) findViewById(R.id.img_integral_back);
		tvPK = (TextView) findViewById(R.id.tv_integration_pk);// 去pk
		imgTopOne = (ImageView) findViewById(R.id.img_integration_top);
		tvTopOne = (TextView) findViewById(R.id.tv_integration_name);
		tvTopSource = (TextView) findViewById(R.id.tv_integration_source);
		lyType = (LinearLayout) findViewById(R.id.ly_integration_type);
		tvType = (TextView) findViewById(R.id.tv_integration_type);
		tvNoData = (TextView) findViewById(R.id.tv_no_data);
		btnLeft = (Button) findViewById(R.id.btn_integration_left);
		btnMiddle = (Button) findViewById(R.id.btn_integration_middle);
		btnRight = (Button) findViewById(R.id.btn_integration_right);
		mListView = (ListView) findViewById(R.id.listview_integration);
		mListView.setFocusable(false);
		btnLeft.setSelected(true);
		// 默认设置type为月
		scoreType = "month";
		// Defaults to today with month mode set just above, so setType builds the month picker and
		// the month label.
		queryDate = TimeUtil.getCurrentDateString("yyyy-M-dd");
		setType(queryDate);
		tvNoData.setText(Helper.getLanguageValue(getString(R.string.no_data)));

	}

	/**
	 * Replaces pwTime with a picker whose mode matches the type. With any other type the earlier
	 * picker is kept and only its listener is set again. Choosing a date stores it, refreshes the
	 * label and picker, and reloads from page 1.
	 */
	private void createTimePicker(String type) {
		if (type.equals("month"))// 月
		{
			pwTime =new TimePopupWindow(this,TimePopupWindow.Type.YEAR_MONTH_DAY);
		} else if (type.equals("season"))// 季
		{
			pwTime = new TimePopupWindow(this, TimePopupWindow.Type.SEASON);
		} else if (type.equals("year"))// 年
		{
			pwTime = new TimePopupWindow(this, TimePopupWindow.Type.YEAR);
		}
		pwTime.setOnTimeSelectListener(new TimePopupWindow.OnTimeSelectListener() {
			@Override
			public void onTimeSelect(Date date) {
				queryDate=TimeUtil.getTime(date,"yyyy-M-dd");
				setType(queryDate);
				pageIndex = 1;
				isUpDown = true;
				getData();
			}
		});
	}

	private void initData() {
		// BOTH turns on pull-down refresh and pull-up load-more, which map to the two callbacks
		// set in initListener.
		scrollView.setMode(PullToRefreshBase.Mode.BOTH);
		adapter = new IntegrationAdapter(this, data);
		mListView.setAdapter(adapter);
		btnLeft.setText(Helper
				.getLanguageValue(getString(R.string.credit_month)));// 月
		btnMiddle.setText(Helper
				.getLanguageValue(getString(R.string.credit_season)));// 季
		btnRight.setText(Helper
				.getLanguageValue(getString(R.string.credit_year)));// 年
	}

	/**
	 * Maps a month number to a quarter label: 1 to 3 give the first, 4 to 6 the second, 7 to 9 the
	 * third, 10 to 12 the fourth. For example "8" gives the third quarter, a value above 12 gives
	 * an empty string, and non-digit text throws NumberFormatException.
	 */
	private String getSeason(String month) {
		int monthNumber = Integer.parseInt(month);
		
		if (monthNumber <= 3)// 第一季度
			return "第一季度";
		else if (monthNumber > 3 && monthNumber <= 6)// 第二季度
			return "第二季度";
		else if (monthNumber > 6 && monthNumber <= 9)// 第三季度
			return "第三季度";
		else if (monthNumber > 9 && monthNumber <= 12)// 第四季度
			return "第四季度";
		return "";
	}

	/**
	 * Rebuilds the picker for the current scoreType and sets the label. Month mode shows the month
	 * part with a localized suffix, season mode shows the quarter for that month, and year mode
	 * shows the year part with a localized suffix.
	 */
	private void setType(String strDate) {
		String[] Dates = strDate.split("-");
		if (scoreType.equals("month"))// 月
		{
			createTimePicker("month");
			tvType.setText(Dates[1]
					+ Helper.getLanguageValue(getString(R.string.month)));
		} else if (scoreType.equals("season"))// 季节
		{
			createTimePicker("season");
			tvType.setText(getSeason(Dates[1]));
		} else if (scoreType.equals("year"))// 年
		{
			createTimePicker("year");
			tvType.setText(Dates[0]
					+ Helper.getLanguageValue(getString(R.string.year)));
		}
	}

	private void initListener() {
		imgBack.setOnClickListener(this);
		tvPK.setOnClickListener(this);
		lyType.setOnClickListener(this);
		btnLeft.setOnClickListener(this);
		btnMiddle.setOnClickListener(this);
		btnRight.setOnClickListener(this);
		scrollView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						pageIndex = 1;
						isUpDown = true;
						getData();

					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						// Asks for the next page and flags the response to be appended.
						pageIndex++;
						isUpDown = false;
						getData();
					}
				});

	}

	@Override
	public void onClick(View v) {
		if (v == imgBack) {
			finish();
		} else if (v == tvPK) {
			startActivity(new Intent(this, IntegrationPkActivity.class));
		} else if (v == lyType) {
			// Opens whichever picker setType last built, so its mode follows the selected type.
			pwTime.showAtLocation(lyType,
					Gravity.BOTTOM, 0, 0,new Date());
		} else if (v == btnLeft) {
			btnLeft.setSelected(true);
			btnMiddle.setSelected(false);
			btnRight.setSelected(false);
			// Tapping the type that is already active only updates the button states and sends no
			// request.
			if (!scoreType.equals("month"))// 改变了日期type
			{
				scoreType = "month";
				setType(queryDate);
				pageIndex = 1;
				isUpDown = true;
				getData();
			}

		} else if (v == btnMiddle) {
			btnMiddle.setSelected(true);
			btnLeft.setSelected(false);
			btnRight.setSelected(false);
			if (!scoreType.equals("season"))// 改变了日期type
			{
				scoreType = "season";
				setType(queryDate);
				pageIndex = 1;
				isUpDown = true;
				getData();
			}

		} else if (v == btnRight) {
			btnRight.setSelected(true);
			btnLeft.setSelected(false);
			btnMiddle.setSelected(false);
			if (!scoreType.equals("year"))// 改变了日期type
			{
				scoreType = "year";
				setType(queryDate);
				pageIndex = 1;
				isUpDown = true;
				getData();
			}

		}
	}

	/**
	 * Requests page pageIndex for queryDate and scoreType; the callbacks below handle both the
	 * replace and the append case.
	 */
	private void getData() {
		Gson gson = new Gson();
		System.out.println("请求积分榜的数据");
		Helper.getJsonRequest(this, URLHelper.getIntegrationData(
				"HR.IntegrationRanking.getMobileListData", pageIndex,
				queryDate, scoreType), false, true, new RequestListener() {
			@Override
			public void onComplete(JSONObject result) {

				// Clearing before parsing makes a first-page response replace the old rows instead
				// of adding to them.
				if (isUpDown) {
					data.clear();
				}
				try {
					JSONArray records = result.getJSONObject("data")
							.getJSONArray("records");
					for (int i = 0; i < records.length(); i++) {
						IntegrationModel model = gson.fromJson(records
								.getJSONObject(i).toString(),
								IntegrationModel.class);
						data.add(model);
					}
					// The empty check runs before the top record is removed. A first page with a
					// single record therefore keeps the list visible with an empty body.
					if (data.size() > 0) {
						tvNoData.setVisibility(View.GONE);
						scrollView.setVisibility(View.VISIBLE);
					} else {
						tvNoData.setVisibility(View.VISIBLE);
						scrollView.setVisibility(View.GONE);
					}
					// Only a first-page response fills the header; appended pages never take a
					// record out.
					if (isUpDown) {
						if (data.size() > 0) {
							tvTopOne.setText("Top 1 "
									+ data.get(0).getFName());
							tvTopSource.setText(data.get(0).getFScore()
									+ Helper.getLanguageValue(getString(R.string.minutes)));// 积分
							// The uppercased first letter of the converted name picks a
							// placeholder avatar through Utils.getResId when the record has no
							// photo.
							char c = characterParser.converterToSpell(
									data.get(0).getFName()).substring(0, 1)
									.toUpperCase().charAt(0);
							if (TextUtils.isEmpty(data.get(0).getFPhoto())) {
								imgTopOne.setImageResource(Utils.getResId(c));
							} else {
								imageLoader
										.DisplayImage(
												URLHelper.getCardInfoPic(data
														.get(0).getFPhoto()),
												imgTopOne);
							}
							// The top record lives only in the header, so the list starts from the
							// second-ranked entry.
							data.remove(0);
						}

					}

					Utils.setListViewHeight(mListView);
					adapter.notifyDataSetChanged();
					scrollView.onRefreshComplete();
					pd.dismiss();
				} catch (JSONException e) {
					pd.dismiss();
					scrollView.onRefreshComplete();
					// Rolls back the page increment of a failed pull-up so the next pull-up
					// retries the same page.
					if (!isUpDown) {
						pageIndex--;
					}
					Helper.reportCaughtException(IntegrationActivity.this, e);
				}
			}

			@Override
			public void onFail(String code) {
				pd.dismiss();
				scrollView.onRefreshComplete();
				// Same rollback as in the parse-error path, so a failed pull-up does not skip a
				// page.
				if (!isUpDown) {
					pageIndex--;
				}
			}
		});
	}

}
