package com.belnevio.hroa.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

// Date formatting, parsing and day arithmetic; server times are "yyyy-MM-dd HH:mm:ss".
public class TimeUtil {
    private static final String[] SERVER_FORMATS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};
    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};

    public static String getTime(Date date, String format) {
        return new SimpleDateFormat(format).format(date);
    }

    public static String getCurrentDateString(String format) {
        return getTime(new Date(), format);
    }

    // Returns null when the text does not match the format.
    public static Date stringToDate(String time, String format) {
        try {
            return new SimpleDateFormat(format).parse(time);
        } catch (ParseException e) {
            return null;
        }
    }

    static Date parseServerTime(String time) {
        for (String format : SERVER_FORMATS) {
            Date date = stringToDate(time, format);
            if (date != null) {
                return date;
            }
        }
        return null;
    }

    // Reformats a server time; text that is no date comes back unchanged.
    public static String stringToDateToString(String time, String format) {
        Date date = parseServerTime(time);
        return date == null ? time : getTime(date, format);
    }

    // "yyyy年MM月dd日 HH:mm" to "yyyy-MM-dd HH:mm".
    public static String getStrYMDChar(String time) {
        return time.replace("年", "-").replace("月", "-").replace("日", "");
    }

    public static String getStringYMD(String time) {
        return stringToDateToString(time, "yyyy年MM月dd日 HH:mm");
    }

    public static String format2Short(long time) {
        return getTime(new Date(time), "yyyy-MM-dd HH:mm:ss");
    }

    public static int getGapCount(Date startDate, Date endDate) {
        return (int) Math.round((endDate.getTime() - startDate.getTime()) / (24 * 60 * 60 * 1000.0));
    }

    // Weekday of a date as "一".."日"; "" for text that is no date.
    public static String getDayWeek(String time) {
        Date date = parseServerTime(time);
        if (date == null) {
            return "";
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return WEEK[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }

    // True when now is at or after the given time, both compared in the given format.
    public static boolean compareTime(String time, String format) {
        Date now = stringToDate(getCurrentDateString(format), format);
        return !now.before(stringToDate(time, format));
    }

    public static String getTomoData() {
        return getDayAfter(1);
    }

    public static String getTheDayData() {
        return getDayAfter(2);
    }

    private static String getDayAfter(int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return getTime(calendar.getTime(), "yyyy-MM-dd");
    }

    // Monday and Sunday of the current week, "yyyy-MM-dd".
    public static List<String> getWeekDatesData() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, -((calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7));
        List<String> dates = new ArrayList<>();
        dates.add(getTime(calendar.getTime(), "yyyy-MM-dd"));
        calendar.add(Calendar.DAY_OF_MONTH, 6);
        dates.add(getTime(calendar.getTime(), "yyyy-MM-dd"));
        return dates;
    }
}
