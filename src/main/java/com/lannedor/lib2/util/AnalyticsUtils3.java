/*
 * Same singleton-or-no-op analytics wrapper as the key-based variant, but the real instance takes
 * its tracker from EasyTracker rather than building one from a key. Debug mode or a null first
 * context yields the shared no-op instance, whose overrides ignore every event and page view.
 */
package com.lannedor.lib2.util;

import android.content.Context;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Tracker;
import com.lannedor.lib2.BaseApplication;

public class AnalyticsUtils3 {

	private static final String TAG = "AnalyticsUtils";
	private static final boolean ANALYTICS_ENABLED = true;

	private Tracker mTracker;

	private static AnalyticsUtils3 sInstance;
	private static AnalyticsUtils3 sEmptyAnalyticsUtils = new AnalyticsUtils3(null) {
		@Override
		public void trackEvent(String category, String action, String label,
				long value) {
			// do nothing
		}

		@Override
		public void trackPageView(String path) {
			// do nothing
		}
	};

	public static AnalyticsUtils3 getInstance(Context context) {
		if (!ANALYTICS_ENABLED || BaseApplication.isDebugOn()) {
			return sEmptyAnalyticsUtils;
		}
		
		// re-initialize context
		EasyTracker.getInstance().setContext(context);
		
		if (sInstance == null) {
			if (context == null) {
				return sEmptyAnalyticsUtils;
			}
			
			sInstance = new AnalyticsUtils3(context);
		}
		
		return sInstance;
	}

	private AnalyticsUtils3(Context context) {
	    if (context != null) {
	        // Relies on EasyTracker already holding a context, which getInstance sets just before
	        // constructing this object.
	        mTracker = EasyTracker.getTracker();
	    }
	}
	

	/**
	 * Sends under a fixed category with no label and a value of 1.
	 */
	public void trackEvent(String action) {
		trackEvent("category_do", action, null, 1);
	}

	public void trackEvent(String category, String action, String label, long value) {
		mTracker.sendEvent(category, action, label, value);
	}

	public void trackPageView(String path) {
		mTracker.sendView(path);
	}
}
