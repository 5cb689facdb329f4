/*
 * Makes the banner view visible when debug mode is off; the Activity overload also leaves it
 * hidden on tablets.
 */
package com.lannedor.mult.util;

import android.app.Activity;
import android.view.View;

import com.lannedor.mult.KinoApplication;
import com.lannedor.mult.R;

public class BannerController
{
	public static void setupBanner(View v) {

		if (!KinoApplication.isDebugOn()) {
			View adv = v.findViewById(R.id.banner);
			// Layouts without a banner view are skipped silently.
			if (adv != null) {
				adv.setVisibility(View.VISIBLE);
			}

		}
	}

	public static void setupBanner(Activity activity) {

		// Unlike the View overload, tablets are excluded here.
		if (!KinoApplication.isTablet() && !KinoApplication.isDebugOn()) {
			View adv = activity.findViewById(R.id.banner);
			if (adv != null) {
				adv.setVisibility(View.VISIBLE);
			}

		}
	}
}
