/*
 * Shows one month as a grid of date cells inside a ViewFlipper and changes month on horizontal
 * swipes. setListData rebuilds the days list from mSelYear and mSelMonth: blank padding, then
 * year-MM-dd strings for each day. The CalendarGridViewAdapter draws that list, and its itemList
 * holds per-date CalendarViewModel entries, which are cleared on each swipe to another month.
 * onInterceptTouchEvent measures each drag, calls nextMonth or lastMonth, and reports the new
 * month to OnDateChangeListener. Taps on non-blank cells move the adapter's selection and are
 * passed on to OnItemClickListener.
 */
package com.belnevio.hroa.CustomView.MyDateView;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import com.belnevio.hroa.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DateView extends ViewFlipper {
	private CalendarGridView gridView;
	private CalendarGridViewAdapter adapter;
	/**
	 * Cells of the shown month in grid order: empty strings for padding and dates for real days.
	 * This same list object is handed to the adapter in initGridView, and setListData refills it
	 * in place before notifying the adapter.
	 */
	private List<String> days = new ArrayList<String>();
	private Context mContext;
	// 切换月份的滑动动画
	private Animation push_left_in;
	private Animation push_left_out;
	private Animation push_right_in;
	private Animation push_right_out;

	private LinearLayout mMainLayout;
	// 是否可以滑动
	private boolean isCanSlide = true;

	/**
	 * mSelMonth is zero-based as read from Calendar.MONTH, so 0 is January; mSelDay is stored but
	 * plays no part in building the grid.
	 */
	private int mSelYear;
	private int mSelMonth;
	private int mSelDay;

	private int columnStart = 0;// 一个月开始几个空
	private int columnLast = 0;// 用于计算一个月结束几个空
	private int mMonthDays = 0;// 当前月份多少天

	private String lastDay = "";// 当前月份的最后一天
	
	OnDateChangeListener onDateChangeListener;
	OnItemClickListener onItemClickListener;

	public boolean isCanSlide() {
		return isCanSlide;
	}

	public void setIsCanSlide(boolean isCanSlide) {
		this.isCanSlide = isCanSlide;
	}

	public DateView(Context context) {
		super(context);
		mContext = context;
		init();
	}

	public DateView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	/**
	 * Order matters: the grid and adapter must exist before initData, because setListData ends
	 * with adapter.notifyDataSetChanged.
	 */
	private void init() {
		push_left_in = AnimationUtils.loadAnimation(mContext, R.anim.push_left_in);
		push_left_out = AnimationUtils.loadAnimation(mContext, R.anim.push_left_out);
		push_right_in = AnimationUtils.loadAnimation(mContext, R.anim.push_right_in);
		push_right_out = AnimationUtils.loadAnimation(mContext, R.anim.push_right_out);
		// Each of the four animations is forced to 400 ms, replacing whatever duration the
		// animation resource sets.
		push_left_in.setDuration(400);
		push_left_out.setDuration(400);
		push_right_in.setDuration(400);
		push_right_out.setDuration(400);

		mMainLayout = new LinearLayout(mContext);
		LinearLayout.LayoutParams main_params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mMainLayout.setLayoutParams(main_params);
		mMainLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		mMainLayout.setOrientation(LinearLayout.VERTICAL);
		addView(mMainLayout);

		initGridView();
		initData();
	}

	private void initGridView() {

		gridView = new CalendarGridView(mContext);
		adapter = new CalendarGridViewAdapter(mContext, days);
		gridView.setAdapter(adapter);
		mMainLayout.addView(gridView);

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Padding cells hold empty strings, so taps on them do nothing. The position
				// passed on counts the leading blanks; with three blanks, the 1st of the month is
				// position 3.
				if (!TextUtils.isEmpty(days.get(position))) {

					adapter.setSelectDate(days.get(position));
					adapter.notifyDataSetChanged();
					if (onItemClickListener!=null) {
						onItemClickListener.onItemClick(days.get(position), position);
					}
				}
			}
		});
	}

	private void initData() {
		Calendar calendar = Calendar.getInstance();
		mSelYear = calendar.get(Calendar.YEAR);
		mSelMonth = calendar.get(Calendar.MONTH);
		mSelDay = calendar.get(Calendar.DAY_OF_MONTH);
		setListData();
	}

	private void setListData() {
		columnStart = 0;
		days.clear();
		// dateList receives only the real dates, with no padding entries.
		dateList.clear();
		mMonthDays = DateUtils.getMonthDays(mSelYear, mSelMonth);// 这个月有多少天
		// Leading blanks are (weekNumber - 1) % 7: a weekNumber of 1 gives none, and 4 gives
		// three.
		int weekNumber = DateUtils.getFirstDayWeek(mSelYear, mSelMonth);// 1号属于周几

		// 星期天特殊处理
		columnStart = (weekNumber - 1) % 7;

		// 一个月开始几个空
		for (int i = 0; i < columnStart; i++) {
			days.add("");
		}

		// mSelMonth is zero-based, so one is added and the result is padded: 2 becomes 03.
		String tempMonth = mSelMonth + 1 + "";
		if (tempMonth.length() < 2) {
			tempMonth = "0" + tempMonth;
		}
		// 先把具体日期添加进来
		for (int i = 1; i <= mMonthDays; i++) {
			// Days below 10 get a leading zero so every cell reads year-MM-dd.
			if (i < 10) {
				days.add(mSelYear + "-" + tempMonth + "-" + "0" + i);
				dateList.add(mSelYear + "-" + tempMonth + "-" + "0" + i);
			} else {
				days.add(mSelYear + "-" + tempMonth + "-" + i);
				dateList.add(mSelYear + "-" + tempMonth + "-" + i);
			}
		}
		lastDay = mSelYear + "-" + tempMonth + "-" + mMonthDays;

		// 一个月结束几个空
		columnLast = DateUtils.getLastDayWeek(mSelYear, mSelMonth);
		// After the last day, 7 - columnLast blanks are appended; a columnLast of 5 gives two
		// trailing empty cells.
		for (int i = 0; i < 7 - columnLast; i++) {
			days.add("");
		}

		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Empties adapter.itemList and adds every entry of list, keeping the same list object inside
	 * the adapter.
	 */
	public void setItemList(List<CalendarViewModel> list){
		if(adapter!=null){
			adapter.itemList.clear();
			adapter.addAllItemList(list);
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * To decide between updating and appending, all item dates are first joined with commas and
	 * searched for date as a substring. On a hit, every item whose date equals date takes
	 * viewModel's colours, type and rest flag; otherwise viewModel is appended. The selection then
	 * moves one day forward unless date is lastDay. date must not be null.
	 */
	public void setScheduling(String date,CalendarViewModel viewModel){
		if (adapter != null) {

			if (adapter.itemList.size() > 0) {
				String dates = "";
				for (int y = 0; y < adapter.itemList.size(); y++) {
					dates += adapter.itemList.get(y).getDate() + ",";
				}
				if (dates.contains(date)) {
					for (int i = 0; i < adapter.itemList.size(); i++) {
						if (adapter.itemList.get(i).getDate().equals(date)) {
							adapter.itemList.get(i).setTypeColor(viewModel.getTypeColor());
							adapter.itemList.get(i).setType(viewModel.getType());
							adapter.itemList.get(i).setIsRest(viewModel.isRest());
							adapter.itemList.get(i).setDayColor(viewModel.getDayColor());
							adapter.itemList.get(i).setBackground(viewModel.getBackground());
						}
					}
				} else {
					adapter.itemList.add(viewModel);
				}
			} else {
				adapter.itemList.add(viewModel);
			}
		}

		if (!date.equals(lastDay)) {// 最后一天不再选中下一天
			String tempDate = addADay(date);
			setSelectDate(tempDate);
		}

		adapter.notifyDataSetChanged();
	}

	// 提供日期+1
	private String addADay(String date) {
		// Only the day part changes while year and month are kept: day 9 gives 10 and day 5 gives
		// 06.
		String parts[] = date.split("-");
		int day = Integer.parseInt(parts[2]);
		day += 1;
		String tempDate = day + "";
		if (tempDate.length() < 2) {
			tempDate = "0" + tempDate;
		}
		return parts[0] + "-" + parts[1] + "-" + tempDate;
	}

	public String getSelectDate() {
		if (adapter != null) {
			return adapter.getSelectDate();
		} else {
			return "-1";
		}
	}

	public void setSelectDate(String date) {
		if (adapter != null) {
			adapter.setSelectDate(date);
		}
	}

	public void upDateAdapter() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	public int getmMonthDays() {
		return mMonthDays;
	}

	public void setmMonthDays(int mMonthDays) {
		this.mMonthDays = mMonthDays;
	}

	/**
	 * Linear search that skips null entries and returns the first item whose date equals date, or
	 * null when there is none.
	 */
	public CalendarViewModel getCalendarViewModel(String date) {
		if (adapter.itemList.size() > 0) {
			for (int i = 0; i < adapter.itemList.size(); i++) {
				if (adapter.itemList.get(i) != null) {
					if (adapter.itemList.get(i).getDate().equals(date)) {
						return adapter.itemList.get(i);
					}
				}
			}
		}
		return null;
	}

	/**
	 * Only stores the values; callers must follow it with setListData to redraw.
	 */
	private void setSelectYearMonth(int year, int month, int day) {
		mSelYear = year;
		mSelMonth = month;
		mSelDay = day;
	}

	/**
	 * Unlike lastMonth and nextMonth, this keeps adapter.itemList and fires no
	 * OnDateChangeListener.
	 */
	public void setYearMonth(int year, int month) {
		mSelYear = year;
		mSelMonth = month;
		setListData();
	}
	
	/**
	 * Field initializers run before the constructor body, so this list already exists when init
	 * reaches setListData.
	 */
	List<String> dateList = new ArrayList<String>();

	public int getSelYear() {
		return mSelYear;
	}

	public int getSelMonth() {
		return mSelMonth;
	}

	public int getSelDay() {
		return mSelDay;
	}

	/**
	 * Drops the item data and steps back one month, wrapping January (0) to December (11) of the
	 * previous year. It then rebuilds the grid, carrying the day over unchanged.
	 */
	public void lastMonth() {
		adapter.itemList.clear();
		int year = mSelYear;
		int month = mSelMonth;
		int day = mSelDay;
		gridView.startAnimation(push_left_in);
		gridView.startAnimation(push_right_out);
		if (month == 0) {
			year = mSelYear - 1;
			month = 11;
		} else {
			month = month - 1;
		}
		setSelectYearMonth(year, month, day);

		setListData();
	}

	/**
	 * Drops the item data and steps forward one month, wrapping December (11) to January (0) of
	 * the next year, then rebuilds the grid.
	 */
	public void nextMonth() {
		adapter.itemList.clear();
		int year = mSelYear;
		int month = mSelMonth;
		int day = mSelDay;
		gridView.startAnimation(push_left_out);
		gridView.startAnimation(push_right_in);
		if (month == 11) {
			year = mSelYear + 1;
			month = 0;
		} else {
			month = month + 1;
		}
		setSelectYearMonth(year, month, day);
		setListData();
	}

	/**
	 * Static, so one flag is shared by every DateView. It stays true while the current touch has
	 * not moved 30 px or more from where it went down.
	 */
	public static boolean isItemClick = true;

	int upX = 0;
	int upY = 0;
	int downX = 0;
	int downY = 0;

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			isItemClick = true;
			downX = (int) ev.getX();
			downY = (int) ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			int x = (int) ev.getX();
			int y = (int) ev.getY();
			int disX = downX - x;
			int disY = downY - y;
			if (Math.abs(disX) < 30 && Math.abs(disY) < 30) {
				isItemClick = true;
			} else {
				isItemClick = false;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			upX = (int) ev.getX();
			upY = (int) ev.getY();
			int dx = downX - upX;
			int dy = downY - upY;
			if (isCanSlide) {
				// A swipe counts only when horizontal travel exceeds vertical travel. Because dx
				// is down minus up, dragging left by more than 50 px gives the next month and
				// dragging right gives the previous one. This also runs on CANCEL.
				if (Math.abs(dy) < Math.abs(dx)) {
					if (dx > 50) {
						nextMonth();
						if (onDateChangeListener != null) {
							onDateChangeListener.onDateChange(mSelYear, mSelMonth);// 通知月份变化
						}
					} else if (dx < -50) {
						lastMonth();
						if (onDateChangeListener != null) {
							onDateChangeListener.onDateChange(mSelYear, mSelMonth);// 通知月份变化
						}
					}
				}
			}
			break;
		default:
			break;
		}

		// Returns true, taking the gesture away from the grid, only on UP or CANCEL after the
		// touch drifted 30 px or more. Taps and the early events of every gesture reach the cells.
		if (ev.getAction() == MotionEvent.ACTION_DOWN || ev.getAction() == MotionEvent.ACTION_MOVE || isItemClick) {
			return false;
		} else {
			return true;
		}
	}

	public OnDateChangeListener getOnDateChangeListener() {
		return onDateChangeListener;
	}

	public void setOnDateChangeListener(OnDateChangeListener onDateChangeListener) {
		this.onDateChangeListener = onDateChangeListener;
	}
	
	public OnItemClickListener getOnItemClickListener() {
		return onItemClickListener;
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}


	public interface OnDateChangeListener {
		void onDateChange(int year, int month);
	}
	
	public interface OnItemClickListener{
		void onItemClick(String date,int DateNum);
	}
}
