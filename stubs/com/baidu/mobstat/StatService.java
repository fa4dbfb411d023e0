// Stand-in for Baidu statistics' StatService: no statistics are collected.
package com.baidu.mobstat;

import android.content.Context;

/**
 * All bodies are empty: unlike Baidu's StatService, nothing is recorded or uploaded.
 */
public class StatService {
    public static void setSessionTimeOut(int seconds) {
    }

    public static void setLogSenderDelayed(int seconds) {
    }

    public static void setSendLogStrategy(Context context, SendStrategyEnum strategy, int interval, boolean onlyWifi) {
    }

    public static void setDebugOn(boolean debugOn) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onPageStart(Context context, String pageName) {
    }

    public static void onPageEnd(Context context, String pageName) {
    }
}
