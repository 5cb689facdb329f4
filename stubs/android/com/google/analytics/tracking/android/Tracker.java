// Stand-in for the Google Analytics v2 SDK (a remote service): hits are not sent.
package com.google.analytics.tracking.android;

public class Tracker {
    public void sendEvent(String category, String action, String label, Long value) {
    }

    public void sendView(String screen) {
    }
}
