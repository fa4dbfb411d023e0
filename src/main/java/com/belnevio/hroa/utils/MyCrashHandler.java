/*
 * Installs one shared instance as the process-wide default uncaught-exception handler. Each
 * crash's stack trace is written to the error log and then passed on to whatever handler was
 * installed before init.
 */
package com.belnevio.hroa.utils;

import android.content.Context;
import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

// Logs the stack trace of an uncaught exception, then hands it to the system handler.
public class MyCrashHandler implements Thread.UncaughtExceptionHandler {
    private static final MyCrashHandler INSTANCE = new MyCrashHandler();
    private Thread.UncaughtExceptionHandler defaultHandler;

    public static MyCrashHandler getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        // The previous handler must be read before it is replaced, or the crash could no longer be
        // passed on.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        StringWriter trace = new StringWriter();
        ex.printStackTrace(new PrintWriter(trace));
        Log.e("MyCrashHandler", trace.toString());
        // Forwarding lets the earlier handler finish the crash; with no earlier handler the
        // exception is only logged.
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }
}
