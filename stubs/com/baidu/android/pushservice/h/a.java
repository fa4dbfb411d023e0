// Stand-in for Baidu push's logger.
package com.baidu.android.pushservice.h;

import android.util.Log;

public class a {
    public static void d(String tag, String message) {
        Log.d(tag, message);
    }
}
