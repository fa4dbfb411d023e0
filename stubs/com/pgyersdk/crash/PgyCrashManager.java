// Stand-in for the Pgyer crash reporter: reported exceptions go to the log.
package com.pgyersdk.crash;

import android.content.Context;
import android.util.Log;

public class PgyCrashManager {
    public static void register(Context context) {
        Log.d("PgyCrashManager", "register " + context.getPackageName());
    }

    public static void reportCaughtException(Context context, Exception e) {
        Log.e("PgyCrashManager", "caught exception", e);
    }
}
