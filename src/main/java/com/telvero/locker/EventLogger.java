package com.telvero.locker;

import android.util.Log;

import java.util.Arrays;

/** Writes the app's events to the log; no analytics service is used. */
public class EventLogger {
    private static final String TAG = "EventLogger";

    public static void logEvent(String name) {
        Log.i(TAG, name);
    }

    public static void logEventWithParams(String name, String[] params) {
        Log.i(TAG, name + " " + Arrays.toString(params));
    }

    public static void logSimpleEvent(String name, String value, String type) {
        Log.i(TAG, name + " " + type + "=" + value);
    }
}
