package com.teltator.speed.cleaner.boost.apps;

import android.util.Log;

/**
 * Stand-in for the analytics service, which can't be had here: an event and its key/value
 * pairs are written to the log and nowhere else.
 */
public class AnalyticsTracker {

    public static void logEvent(String event, String... keyValues) {
        StringBuilder text = new StringBuilder(event);
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            text.append(' ').append(keyValues[i]).append('=').append(keyValues[i + 1]);
        }
        Log.i("AnalyticsTracker", text.toString());
    }
}
