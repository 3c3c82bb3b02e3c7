package com.selnedor.lib.utils;

import android.util.Log;

/** Writes the library's events to the log; no analytics service is used. */
public class EventTracker {

    public static void trackEvent(String name, int value, String label) {
        Log.i("EventTracker", name + " value=" + value + (label == null || label.isEmpty() ? "" : " label=" + label));
    }
}
