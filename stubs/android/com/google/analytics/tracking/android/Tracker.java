// Stand-in for the Google Analytics v2 SDK (a remote service): hits are counted, not sent.
package com.google.analytics.tracking.android;

public class Tracker {
    int hits;

    public void sendEvent(String category, String action, String label, Long value) {
        hits++;
    }

    public void sendView(String screen) {
        hits++;
    }
}
