// Stand-in for the Google Analytics v2 SDK (a remote service): one tracker for every id.
package com.google.analytics.tracking.android;

import android.content.Context;

public class GoogleAnalytics {
    private static final GoogleAnalytics INSTANCE = new GoogleAnalytics();
    private static final Tracker TRACKER = new Tracker();

    public static GoogleAnalytics getInstance(Context context) {
        return INSTANCE;
    }

    public Tracker getTracker(String trackingId) {
        return TRACKER;
    }
}
