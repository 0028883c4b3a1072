/*
 * Every call only writes one debug line under a fixed tag; onEvent ignores its context.
 */
package com.analytics.agent;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Stand-in for the analytics service, which can't be had here: it sends nothing and only writes
 * each page view and event to the log.
 */
public class StatsAgent {
    private static final String TAG = "StatsAgent";

    public static void onPageStart(String page) {
        Log.d(TAG, "page start: " + page);
    }

    public static void onPageEnd(String page) {
        Log.d(TAG, "page end: " + page);
    }

    public static void onEvent(Context context, String eventId, Map<String, String> params) {
        Log.d(TAG, "event " + eventId + ": " + params);
    }
}
