/*
 * Static logging helpers over android.util.Log that share one default tag and one debug switch.
 * Every debug-level method funnels into log(tag, msg), which drops the line unless debugMode is
 * set, while info and error calls always reach Log. A null or empty tag falls back to the default
 * tag, and messages pass through String.valueOf, so a null message prints as "null".
 */
package com.selnedor.lib;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

/**
 * The library's log: debug lines only when debugMode is on (set by init from the app's
 * debuggable flag), info and errors always.
 */
public class AppLogger {
    /**
     * Public and mutable, so callers can force it directly; init overwrites it from the debuggable
     * flag.
     */
    public static boolean debugMode = false;
    private static final String TAG = "AppLogger";

    public static void init(Context context) {
        // A null context leaves the flag as it was.
        if (context != null) {
            debugMode = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        }
    }

    public static void log(String msg) {
        log(TAG, msg);
    }

    public static void log(String tag, String msg) {
        if (debugMode) Log.d(tag == null || tag.isEmpty() ? TAG : tag, String.valueOf(msg));
    }

    public static void debug(String msg) {
        log(TAG, msg);
    }

    public static void debug(String tag, String msg) {
        log(tag, msg);
    }

    public static void debug(Throwable e) {
        if (debugMode) Log.d(TAG, String.valueOf(e), e);
    }

    public static void logDebug(String msg) {
        log(TAG, msg);
    }

    public static void logDebug(String tag, String msg) {
        log(tag, msg);
    }

    public static void logMessage(String msg) {
        log(TAG, msg);
    }

    public static void logWithTag(String tag, String msg) {
        log(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag == null || tag.isEmpty() ? TAG : tag, String.valueOf(msg));
    }

    public static void logInfo(String msg) {
        info(TAG, msg);
    }

    public static void error(String msg) {
        error(TAG, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag == null || tag.isEmpty() ? TAG : tag, String.valueOf(msg));
    }

    public static void error(Throwable e) {
        // Passing the throwable as the third argument makes Log print its stack trace, not just
        // its message.
        Log.e(TAG, String.valueOf(e), e);
    }

    public static void logError(Throwable e) {
        error(e);
    }

    public static void logException(Throwable e) {
        error(e);
    }
}
