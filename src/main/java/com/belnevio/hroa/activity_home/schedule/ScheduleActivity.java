/*
 * Shows an employee's attendance in two views held by a ViewFlipper: a month calendar marked with
 * late, early-leave and absence icons, and a pull-to-refresh list of attendance records that opens
 * a detail screen when a row is tapped. Every load starts with getConfig, which fetches listId and
 * unitCode. Only after that do getMonthData (calendar marks for a year and month) and getData (one
 * page of list records) run, because both build their URLs from those two fields. The year and
 * month fields track the calendar's month and are shared by the arrow buttons, the calendar's
 * change listener and the config callback. isPullDown and pageIndex decide whether a list response
 * replaces the rows or is added after them.
 */
package com.belnevio.hroa.activity_home.schedule;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belnevio.hroa.CustomView.CalendarView2;
import com.belnevio.hroa.R;
import com.belnevio.hroa.activity_main.App;
import com.belnevio.hroa.adapter.ScheduleAdapter;
import com.belnevio.hroa.bean.ScheduleModel;
import com.belnevio.hroa.utils.Config;
import com.belnevio.hroa.utils.Helper;
import com.belnevio.hroa.utils.RequestListener;
import com.belnevio.hroa.utils.URLHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScheduleActivity extends Activity implements View.OnClickListener,PullToRefreshBase.OnRefreshListener2{

	ImageView imgBack,imgWay,imgLeft,imgRight;
	ViewFlipper viewFlipper;
	View viewCalendar,viewVertical;
	/**
	 * True while flipper child 0 (the calendar) is shown; onClick flips it together with the
	 * displayed child and the toggle icon.
	 */
	private boolean isCalendar = true;

	TextView tvDate;
	CalendarView2 calendarView2;
	List<Integer> resourcesId = new ArrayList<>();

	PullToRefreshListView mListView;
	ScheduleAdapter adapter;
	/**
	 * Holds the day count of the shown month, taken from the calendar at start and again whenever
	 * the calendar reports a month change.
	 */
	private int pageSize = 0;
	/**
	 * pageIndex is the page getData requests, starting at 1; isPullDown true means the next list
	 * response replaces data, false means it is added after the current rows.
	 */
	private int pageIndex = 1;
	private boolean isPullDown = true;
	private int year,month,day;

	List<ScheduleModel> data = new ArrayList<>();
	/**
	 * Both stay empty until getConfig succeeds, and every list and month request URL is built from
	 * them.
	 */
	private String listId = "";
	private String unitCode = "";

	/**
	 * Records from every getMonthData response are added here, and the mark loop walks this whole
	 * list.
	 */
	private List<ScheduleModel> monthData = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_schedule);
		// initView must run first: it adds the inflated calendar and list layouts to the flipper,
		// so the findViewById calls in the next two methods can reach their views.
		initView();
		initHorizantalView();
		initVerticalView();
		// Runs last because its callback uses year and month from initHorizantalView, and
		// mListView and adapter from initVerticalView.
		getConfig();
	}

	private void initView(){
		imgBack = (ImageView) findViewById(R.id.img_schedule_back);
		imgWay = (ImageView) findViewById(R.id.img_schedule_way);
		viewFlipper = (ViewFlipper) findViewById(R.id.viewFlipper_schedule);

		viewCalendar = LayoutInflater.from(this).inflate(R.layout.schedule_horizantal, null);
		viewVertical = LayoutInflater.from(this).inflate(R.layout.schedule_vertical, null);
		viewFlipper.addView(viewCalendar);
		viewFlipper.addView(viewVertical);
		viewFlipper.setDisplayedChild(0);

		imgBack.setOnClickListener(this);
		imgWay.setOnClickListener(this);
	}

	private void initHorizantalView(){
		tvDate = (TextView) findViewById(R.id.tv_schedule_horizantal_date);
		imgLeft = (ImageView) findViewById(R.id.img_schedule_left);
		imgRight = (ImageView) findViewById(R.id.img_schedule_right);
		calendarView2 = (CalendarView2) findViewById(R.id.calendarView_schedule);

		// Seeds the day count and the year, month and day fields from the calendar's current date.
		pageSize = calendarView2.getDateNum(calendarView2.getCalendarYear(),calendarView2.getCalendarMonth());
		year = calendarView2.getCalendarYear();
		month = calendarView2.getCalendarMonth();
		day = calendarView2.getCalendarDay();
		// Month is not zero-padded, so month 3 shows as "<year>-3".
		tvDate.setText(calendarView2.getCalendarYear() + "-" + calendarView2.getCalendarMonth());
		calendarView2.setOnCalendarDateChangedListener(new CalendarView2.OnCalendarDateChangedListener() {
			@Override
			public void onCalendarDateChanged(int year, int month) {
				tvDate.setText(year + "-" + month);
				pageSize = calendarView2.getDateNum(year,month);
				ScheduleActivity.this.year = year;
				ScheduleActivity.this.month = month;
				getMonthData(year,month);
			}
		});
		calendarView2.setOnCalendarClickListener(new CalendarView2.OnCalendarClickListener() {
			@Override
			public void onCalendarClick(int row, int col, String dateFormat) {

			}
		});
		imgLeft.setOnClickListener(this);
		imgRight.setOnClickListener(this);
	}

	private void initVerticalView(){
		mListView = (PullToRefreshListView) findViewById(R.id.listivew_schedule);
		// BOTH enables pull down, which reloads page 1, and pull up, which loads the next page.
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		mListView.setOnRefreshListener(this);

		adapter = new ScheduleAdapter(ScheduleActivity.this, data);
		mListView.getRefreshableView().setAdapter(adapter);
		mListView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(ScheduleActivity.this,ScheduleDetailActivity.class);
				// The -1 skips the list's header row, so position 1 maps to data index 0.
				intent.putExtra("ScheduleModel",data.get(position - 1));
				startActivity(intent);
			}
		});
	}

	private void getConfig() {
		// The api name is turned into a config URL, and the response's data object supplies listId
		// and unitCode.
		String api = "HR.EmpCalcAttend.MobileList.mdp";
		String uri = URLHelper.requestConfigData(api);
		Helper.getJsonRequest(ScheduleActivity.this, uri, false, true, new RequestListener() {

			@Override
			public void onComplete(JSONObject response) {
				try {
					listId = response.getJSONObject("data").getString("listId");
					unitCode = response.getJSONObject("data").getString("unitCode");

					// Both requests start only here, once listId and unitCode are known.
					getMonthData(year,month);
					getData();
				} catch (JSONException e) {
					e.printStackTrace();
					// Undoes the increment made by a pull-up, so a retry asks for the same page:
					// for example, pageIndex 3 goes back to 2. onRefreshComplete then ends the
					// refresh gesture.
					if (!isPullDown) {
						pageIndex--;
					}
					mListView.onRefreshComplete();
				}
			}

			@Override
			public void onFail(String error) {
				if (!isPullDown) {
					pageIndex--;
				}
				mListView.onRefreshComplete();
			}
		});
	}

	private void getData() {
		final Gson gson = new Gson();
		System.out.println("请求日程的打卡信息");
		Helper.getJsonRequest(ScheduleActivity.this,
				URLHelper.requestsignInAllDetailData(unitCode, listId, pageIndex), false, true, new RequestListener() {

			@Override
			public void onComplete(JSONObject response) {
				// A pull-down response replaces the rows; a pull-up response is added after them.
				if (isPullDown){
					data.clear();
				}
				try {
					JSONArray arry = response.getJSONObject("data").getJSONArray("records");
					for (int i = 0; i < arry.length(); i++) {
						ScheduleModel model = gson.fromJson(arry.getJSONObject(i).toString(),ScheduleModel.class);
						data.add(model);
					}
					// The adapter was built over this same data list, so notifying it redraws the
					// new rows.
					adapter.notifyDataSetChanged();
					mListView.onRefreshComplete();
				} catch (JSONException e) {
					e.printStackTrace();
					// Even when parsing fails, the rows added before the failure are shown and the
					// refresh ends.
					adapter.notifyDataSetChanged();
					mListView.onRefreshComplete();
				}
			}

			@Override
			public void onFail(String error) {
				if (!isPullDown) {
					pageIndex--;
				}
				mListView.onRefreshComplete();
			}
		});
	}

	private void getMonthData(int year,int month) {
		final Gson gson = new Gson();
		System.out.println("请求日程某月的打卡信息");
		Helper.getJsonRequest(ScheduleActivity.this,
				URLHelper.requestMonthSignInData(unitCode, listId, year, month, App.getEmployeeID()), false, true, new RequestListener() {

					@Override
					public void onComplete(JSONObject response) {
						try {
							JSONArray arry = response.getJSONObject("data").getJSONArray("records");
							for (int i = 0; i < arry.length(); i++) {
								ScheduleModel model = gson.fromJson(arry.getJSONObject(i).toString(),ScheduleModel.class);
								monthData.add(model);
							}
							// For each record, builds the icon list from its non-empty late, early
							// and absent flags. Only days with at least one flag get marks, keyed
							// by FAttendDay.
							for (int i = 0; i < monthData.size(); i++) {
								// Cleared for each record, so icons from one day do not carry over
								// to the next.
								resourcesId.clear();
								if(!TextUtils.isEmpty(monthData.get(i).getFIsLate())){
									resourcesId.add(R.mipmap.late_icon);
								}
								if(!TextUtils.isEmpty(monthData.get(i).getFIsEaly())){
									resourcesId.add(R.mipmap.ealy_icon);
								}
								if(!TextUtils.isEmpty(monthData.get(i).getFIsAbsent())){
									resourcesId.add(R.mipmap.absent_icon);
								}
								if(resourcesId.size() > 0){
									calendarView2.addMardks(monthData.get(i).getFAttendDay(),resourcesId);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFail(String error) {

					}
				});
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		// A pull-down resets to page 1 and fetches the config again before the data.
		isPullDown = true;
		pageIndex = 1;
		getConfig();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		isPullDown = false;
		// The page is advanced before the request, and every failure path in the request chain
		// steps it back.
		pageIndex++;
		getConfig();
	}

	@Override
	public void onClick(View v) {
		if(v == imgBack){
			finish();
		}else if(v == imgWay){
			if(isCalendar){
				isCalendar = false;
				imgWay.setImageResource(R.mipmap.horizantal_icon);
				// Index 1 is the list layout and index 0 the calendar, matching the addView order
				// in initView.
				viewFlipper.setDisplayedChild(1);
			}else{
				isCalendar = true;
				imgWay.setImageResource(R.mipmap.vertical_icon);
				viewFlipper.setDisplayedChild(0);
			}
		}else if (v == imgLeft){
			// Moves the calendar back one month and mirrors the change in the fields, rolling the
			// year: month 1 becomes month 12 of the previous year. It then reloads the marks.
			calendarView2.lastMonth();
			if(month == 1){
				year--;
				month = 12;
			}else{
				month--;
			}
			getMonthData(year,month);
		}else if(v == imgRight){
			// Moving forward rolls the other way: month 12 becomes month 1 of the next year.
			calendarView2.nextMonth();
			if(month == 12){
				year++;
				month = 1;
			}else{
				month++;
			}
			getMonthData(year,month);
		}
	}
}
