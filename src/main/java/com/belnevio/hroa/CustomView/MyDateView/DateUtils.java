/*
 * Each method builds a Calendar for one day and reads either that month's length or that day's
 * weekday.
 */
package com.belnevio.hroa.CustomView.MyDateView;

import com.belnevio.hroa.utils.TimeUtil;

import java.util.Calendar;

// Month lengths and weekdays (Calendar.DAY_OF_WEEK, 1 = Sunday) for the month grid; months are zero-based.
public class DateUtils {

	/**
	 * Example: (2024, 1) is February 2024, which gives 29.
	 */
	public static int getMonthDays(int year, int month) {
		return getDay(year, month, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	public static int getFirstDayWeek(int year, int month) {
		return getDay(year, month, 1).get(Calendar.DAY_OF_WEEK);
	}

	public static int getLastDayWeek(int year, int month) {
		// Uses the month's own length as the day, so (2024, 0) reads the weekday of 31 January.
		return getDay(year, month, getMonthDays(year, month)).get(Calendar.DAY_OF_WEEK);
	}

	// Weekday of a "yyyy-MM-dd" date.
	public static int getDayWeek(String date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(TimeUtil.stringToDate(date, "yyyy-MM-dd"));
		return calendar.get(Calendar.DAY_OF_WEEK);
	}

	/**
	 * clear() zeroes every field, so only the given date counts; the default lenient Calendar
	 * rolls day 0 or month 12 into the neighbouring month.
	 */
	private static Calendar getDay(int year, int month, int day) {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(year, month, day);
		return calendar;
	}
}
