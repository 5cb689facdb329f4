// Stand-in for the Appodeal ad SDK (an ad service): it has no ad to give, so a requested
// interstitial reports that it failed to load and no banner is shown.
package com.appodeal.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class Appodeal {
    public static final int INTERSTITIAL = 1;
    public static final int BANNER_BOTTOM = 8;

    private static InterstitialCallbacks interstitialCallbacks;

    public static void initialize(Activity activity, String appKey, int adTypes) {
    }

    public static void setInterstitialCallbacks(InterstitialCallbacks callbacks) {
        interstitialCallbacks = callbacks;
    }

    public static boolean show(Activity activity, int adTypes) {
        final InterstitialCallbacks callbacks = interstitialCallbacks;
        if ((adTypes & INTERSTITIAL) != 0 && callbacks != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callbacks.onInterstitialFailedToLoad();
                }
            });
        }
        return false;
    }
}
