/*
 * Hands out a process-wide Google Analytics tracker wrapper, or a shared no-op instance when
 * analytics is off or the application's debug flag is on. The real instance is built once, from
 * the first non-null context, with a tracker fetched by the key string resource. Later calls only
 * point EasyTracker at the new context.
 */
package com.lannedor.lib2.util;

import android.content.Context;

import com.example.lib_common_components_v2.R;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.lannedor.lib2.BaseApplication;

public class AnalyticsUtils2 {

	private static final String TAG = "AnalyticsUtils";
	private static final boolean ANALYTICS_ENABLED = true;

	private Tracker mTracker;

	private static AnalyticsUtils2 sInstance;
	/**
	 * Built with a null context, so its tracker stays null. The overrides keep it from touching
	 * the tracker, and the one-argument trackEvent also lands in the overridden no-op.
	 */
	private static AnalyticsUtils2 sEmptyAnalyticsUtils = new AnalyticsUtils2(null) {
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

	public static AnalyticsUtils2 getInstance(Context context) {
		if (!ANALYTICS_ENABLED || BaseApplication.isDebugOn()) {
			return sEmptyAnalyticsUtils;
		}
		
		// re-initialize context
		EasyTracker.getInstance().setContext(context);
		
		if (sInstance == null) {
			if (context == null) {
				return sEmptyAnalyticsUtils;
			}
			
			sInstance = new AnalyticsUtils2(context);
		}
		
		return sInstance;
	}

	private AnalyticsUtils2(Context context) {
	    if (context != null) {
	        mTracker = GoogleAnalytics.getInstance(context).getTracker(context.getString(R.string.google_analytics_key));
	    }
	}
	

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
