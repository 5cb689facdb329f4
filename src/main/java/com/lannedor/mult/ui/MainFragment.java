/*
 * Provides the first home page. It inflates fragment_main and, on a fresh start only, logs an
 * analytics screen view and may show an update dialog. Menu creation and item clicks are passed to
 * whatever fragment is in movies_container, so the menu follows that content. On tablets the
 * category list is set to keep the clicked item activated.
 */
package com.lannedor.mult.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.lannedor.mult.KinoApplication;
import com.lannedor.mult.R;

public class MainFragment extends Fragment {
	public static final String TAG = "MainFragment";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_main, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Skipped when state is restored, so a rotation neither logs again nor shows the dialog
		// again.
		if (savedInstanceState == null) {
			KinoApplication.trackAnalytics(TAG);
			checkAppVersion();
		}
		if (KinoApplication.isTablet()) {
			CategoryListFragment categoryListFragment = ((CategoryListFragment) getActivity().getSupportFragmentManager()
					.findFragmentById(R.id.fragment_category_list));
			if (categoryListFragment != null) {
				categoryListFragment.setActivateOnItemClick(true);
			}
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		Fragment f = getActivity().getSupportFragmentManager().findFragmentById(R.id.movies_container);
		if (f != null) {
			f.onCreateOptionsMenu(menu, inflater);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;

		Fragment f = getActivity().getSupportFragmentManager().findFragmentById(R.id.movies_container);
		if (f != null) {
			result = f.onOptionsItemSelected(item);
		} else {
			// With no fragment in movies_container, default handling applies and the click is not
			// consumed.
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	private void checkAppVersion() {
		if (KinoApplication.needAppUpdate()) {

			AppVersionUpdateDialog welcomeDialog = new AppVersionUpdateDialog();
			Bundle args = new Bundle();
			args.putString("app_update_message", getMessage());
			welcomeDialog.setArguments(args);
			welcomeDialog.show(getActivity().getSupportFragmentManager(), "dialog");
		}
	}

	private String getMessage() {
		// Uses the message stored in MULT_PREF, falling back to the msg_update string.
		SharedPreferences prefs = getActivity().getSharedPreferences("MULT_PREF", Context.MODE_PRIVATE);
		return prefs.getString("app_update_message", getActivity().getString(R.string.msg_update));
	}
}
