/*
 * Shows or hides the view with id loading inside a fragment's layout, so screens can toggle a
 * progress panel during background work.
 */
package com.lannedor.mult.util;

import android.support.v4.app.Fragment;
import android.view.View;

import com.lannedor.mult.R;

public class FragmentHelperUtil {
	
	public static void onShowTaskProgress(Fragment fragment) {
		showProgress(fragment, true);
	}
	
	public static void onDismissTaskProgress(Fragment fragment) {
		showProgress(fragment, false);
	}
	
	public static void showProgress(Fragment fragment, boolean isShow) {
		// Does nothing if the fragment or its view is gone, for example after the view was
		// destroyed.
		if (fragment != null && fragment.getView() != null) {
			View progressPanel = fragment.getView().findViewById(R.id.loading);
			if (progressPanel != null) {
				progressPanel.setVisibility(isShow ? View.VISIBLE : View.GONE);
			}
		}
	}
	
}
