/*
 * Parses a server time with TimeUtil.parseServerTime and turns the minutes since then into a
 * relative Chinese phrase. Beyond thirty days it gives a plain date, and text that cannot be
 * parsed comes back unchanged.
 */
package com.belnevio.hroa.utils;

import java.util.Date;

// Turns a server time into a text such as "5分钟前" relative to now.
public class IntervalUtil {

    public static String getInterval(String time) {
        Date date = TimeUtil.parseServerTime(time);
        if (date == null) {
            return time;
        }
        // Whole minutes, truncated. A time in the future gives a negative count and so falls into
        // the first branch.
        long minutes = (System.currentTimeMillis() - date.getTime()) / 60000;
        if (minutes < 1) {
            return "刚刚";
        } else if (minutes < 60) {
            return minutes + "分钟前";
        } else if (minutes < 24 * 60) {
            // Integer division: 150 minutes gives 150 / 60 = 2, so "2小时前".
            return minutes / 60 + "小时前";
        } else if (minutes < 30 * 24 * 60) {
            return minutes / (24 * 60) + "天前";
        }
        return TimeUtil.getTime(date, "yyyy-MM-dd");
    }
}
