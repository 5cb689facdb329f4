/*
 * Shows a full-screen ad before a movie opens, then continues to that movie. The fragment reads
 * the Movie from its "movie" argument, shows its loading view and calls showInterstitial, which
 * chooses Appodeal or AdMob from AdsType. Both ad paths end in dispatch when the ad closes or
 * fails to load: on tablets this only hides the loading2 view; on phones it finishes the host
 * activity and opens the movie.
 */
package com.lannedor.mult.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.appodeal.ads.Appodeal;
import com.appodeal.ads.InterstitialCallbacks;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.lannedor.mult.KinoApplication;
import com.lannedor.mult.R;
import com.lannedor.mult.ads.AdsType;
import com.lannedor.mult.data.Movie;
import com.lannedor.mult.util.MovieUtil;

import timber.log.Timber;

public class InterstitialFragment extends Fragment {

	private Movie movie;
	private View progressView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_interstitial, container, false);
		progressView = view.findViewById(R.id.loading);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Timber.d("@999@ InterstitialFragment");
		// Requires arguments that hold a serialized Movie under "movie".
		movie = (Movie) getArguments().getSerializable("movie");
		progressView.setVisibility(View.VISIBLE);
		showInterstitial((AppCompatActivity) getActivity(), movie);
	}

	public static void showInterstitial(final AppCompatActivity activity, final Movie movie) {
		// APPODEAL selects Appodeal; every other value uses AdMob.
		switch (AdsType.getValue()) {
			case AdsType.APPODEAL:
				showAppodealInterstitial(activity, movie);
				break;
			default:
				showAdmobInterstitial(activity, movie);
				break;
		}
	}

	public static void showAppodealInterstitial(final AppCompatActivity activity, final Movie movie) {
		// Appodeal keeps a single global callback, so it is set before show. Clearing it on close
		// or failure stops a later interstitial from dispatching this movie again.
		Appodeal.setInterstitialCallbacks(new InterstitialCallbacks() {
			@Override
			public void onInterstitialLoaded(boolean isPrecache) {
				// Called when interstitial is loaded
				Timber.d("@22@ onInterstitialLoaded!!!!");
			}

			@Override
			public void onInterstitialFailedToLoad() {
				// Called when interstitial failed to load
				Timber.d("@22@ onInterstitialFailedToLoad!!!!");
				Appodeal.setInterstitialCallbacks(null);
				dispatch(activity, movie);
			}

			@Override
			public void onInterstitialShown() {
				// Called when interstitial is shown
			}

			@Override
			public void onInterstitialClicked() {
				// Called when interstitial is clicked
			}

			@Override
			public void onInterstitialClosed() {
				// Called when interstitial is closed
				Timber.d("@22@ onInterstitialClosed!!!!");
				Appodeal.setInterstitialCallbacks(null);
				dispatch(activity, movie);
			}
		});

		Appodeal.show(activity, Appodeal.INTERSTITIAL);
	}

	public static void showAdmobInterstitial(final AppCompatActivity activity, final Movie movie) {
		final InterstitialAd interstitialAd = new InterstitialAd(activity);
		interstitialAd.setAdUnitId(activity.getString(R.string.admob_id_interstitial));
		interstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				// The ad is shown as soon as it loads, so the loading view stays up only during
				// the load.
				interstitialAd.show();
			}

			@Override
			public void onAdClosed() {
				super.onAdClosed();
				dispatch(activity, movie);
			}

			@Override
			public void onAdFailedToLoad(int i) {
				super.onAdFailedToLoad(i);
				// A failed load moves on to the movie at once, so the user is never left stuck on
				// the ad screen.
				dispatch(activity, movie);
			}

			// Leaving the app through the ad finishes the host activity without opening the movie.
			@Override
			public void onAdLeftApplication() {
				super.onAdLeftApplication();
				activity.finish();
			}
		});

		AdRequest request = new AdRequest.Builder().build();
		interstitialAd.loadAd(request);
	}

	private static void dispatch(AppCompatActivity activity, Movie movie) {
		if (KinoApplication.isTablet()) {
			hideProgress(activity);
		} else {
			activity.finish();
			dispatchToMovieActivity(activity, movie);
		}
	}

	private static void hideProgress(AppCompatActivity activity) {
		View progressView = activity.findViewById(R.id.loading2);
		if (progressView != null) {
			progressView.setVisibility(View.GONE);
		}
	}

	private static void dispatchToMovieActivity(AppCompatActivity activity, Movie movie) {
		// On tablets the host activity stays open and the movie is opened from it.
		if (!KinoApplication.isTablet()) {
			activity.finish();
		}
		MovieUtil.openMovieDetailOrSeriesWithoutAds(activity, movie);
	}
}
