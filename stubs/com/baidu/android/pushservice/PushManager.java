// Stand-in for Baidu push's PushManager: there is no push service to bind to.
package com.baidu.android.pushservice;

import android.content.Context;
import android.util.Log;

public class PushManager {
    public static void startWork(Context context, int loginType, String apiKey) {
        Log.d("PushManager", "startWork " + loginType + " " + apiKey);
    }
}
