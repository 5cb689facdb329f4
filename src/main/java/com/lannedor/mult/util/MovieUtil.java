/*
 * Starts YouTube playback for a Movie and routes the user from a movie to its detail or series
 * screen, sometimes through an interstitial ad first. startMovie chooses between an install
 * prompt, the embedded standalone player, and the YouTube app or web page. openMovieDetailOrSeries
 * decides on an ad from the counters and configuration in KinoApplication. On tablets both paths
 * swap fragments in the current activity, while phones start a new activity with the movie under
 * Constants.KEY_MOVIE.
 */
package com.lannedor.mult.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.google.android.youtube.player.YouTubeApiServiceUtil;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubeStandalonePlayer;
import com.lannedor.mult.KinoApplication;
import com.lannedor.mult.R;
import com.lannedor.mult.data.Movie;
import com.lannedor.mult.ui.InterstitialActivity;
import com.lannedor.mult.ui.InterstitialFragment;
import com.lannedor.mult.ui.MovieDetailActivity;
import com.lannedor.mult.ui.MovieDetailFragment;
import com.lannedor.mult.ui.MovieSeriesActivity;
import com.lannedor.mult.ui.MovieSeriesFragment;
import com.lannedor.mult.ui.YoutubeDialog;

import java.util.List;
import java.util.Random;

public class MovieUtil {
	
	/**
	 * True only when the YouTube API service reports SUCCESS; any other initialization result
	 * counts as not installed.
	 */
	private static boolean isYoutubeInstalled(Context context) {
		if (YouTubeApiServiceUtil.isYouTubeApiServiceAvailable(context).equals(YouTubeInitializationResult.SUCCESS)) {
			return true;
		}
		return false;
	}
	
	public static void startMovie(Activity activity, Movie movie) {
		// A null movie is ignored; the activity must be an AppCompatActivity because the dialog
		// needs its support fragment manager.
		if (movie != null) {
			if (!MovieUtil.isYoutubeInstalled(activity)) {
	            DialogFragment dialog = new YoutubeDialog();
	            dialog.show(((AppCompatActivity)activity).getSupportFragmentManager(), "dialog");
	        } else {
				// Embeddable videos open in the standalone player at 0 ms with autoplay on and
				// lightbox mode off, and the result returns to the activity with request code 1;
				// other videos go to the YouTube app.
				if (movie.isEmbadable()) {
	               Intent i = YouTubeStandalonePlayer.createVideoIntent(activity, 
	            		   "YOUR_YOUTUBE_API_KEY", movie.getMovieId(), 0, true, false);
	               activity.startActivityForResult(i, 1);
				} else {
					startYoutubeApp(activity, movie.getMovieId());
				}
	        }
		}
	}
	
	public static void startYoutubeApp(Activity activity, String movieId) {
		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:"+movieId));
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
		i.putExtra("force_fullscreen",true);
		List<ResolveInfo> list = activity.getPackageManager().queryIntentActivities(i,PackageManager.MATCH_DEFAULT_ONLY);
		// No activity handles the vnd.youtube scheme, so fall back to the watch page URL, which a
		// browser can open.
		if (list.size() == 0)
		{
			i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v="+movieId));
		}	
		activity.startActivity(i);
	}
	
	/**
	 * Prompts the user to install YouTube and opens the Play Store listing on yes; the activity
	 * must be a FragmentActivity.
	 */
	private static void showInstalYoutubeDialog(final Activity activity) {
		DialogFragment dialog = new DialogFragment() {
	        @Override
	        public Dialog onCreateDialog(Bundle savedInstanceState) {
	            // Use the Builder class for convenient dialog construction
	            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
	            builder.setTitle(R.string.title_no_youtube);
	            builder.setMessage(R.string.msg_no_youtube)
	                   .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
	                       public void onClick(DialogInterface dialog, int id) {
	                    	   activity.startActivity(new Intent(Intent.ACTION_VIEW, 
	                		    		   Uri.parse("market://details?id=com.google.android.youtube")));
	                    	   dialog.dismiss();
	                       }
	                   })
	                   .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
	                       public void onClick(DialogInterface dialog, int id) {
	                           dialog.dismiss();
	                       }
	                   });
	            // Create the AlertDialog object and return it
	            return builder.create();
	        }
	    };
	    dialog.show(((FragmentActivity)activity).getSupportFragmentManager(), "dialog");

	}
	
	public static void openInterstitialScreen(AppCompatActivity activity, Movie movie) {
		Bundle bundle = new Bundle();
	    bundle.putSerializable(Constants.KEY_MOVIE, movie);
	    // On tablets loading2 is made visible, the ad fragment is shown, and the detail screen is
	    // pushed right away; on phones InterstitialActivity receives the movie in the bundle.
	    if (KinoApplication.isTablet()) {
	    	View progressPanel = activity.findViewById(R.id.loading2);
			if (progressPanel != null) {
				progressPanel.setVisibility(View.VISIBLE);
			}
	    	InterstitialFragment.showInterstitial(activity, movie);
	    	openMovieDetailOrSeriesWithoutAds(activity, movie);
	    } else {
	    	Intent intent = new Intent(activity, InterstitialActivity.class);
	        intent.putExtras(bundle);
	        activity.startActivity(intent);
	    }
	}
	
	public static void openMovieDetailOrSeriesWithoutAds(AppCompatActivity activity, Movie movie) {
		if (activity != null) {
			Bundle bundle = new Bundle();
		    bundle.putSerializable(Constants.KEY_MOVIE, movie);
			// Tablets replace movies_container and add the change to the back stack, so Back
			// returns to the previous content. The movie must not be null, because isSerialMovie
			// is called on it.
			if (KinoApplication.isTablet()) {
				Fragment fragment;
				if (movie.isSerialMovie()) {
					fragment = new MovieSeriesFragment();
				} else {
					fragment = new MovieDetailFragment();
				}
				fragment.setArguments(bundle);
				FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
				ft.replace(R.id.movies_container, fragment);
				ft.addToBackStack(null);
				ft.commit();
			} else {
				Intent intent = new Intent(activity, (movie.isSerialMovie() ? MovieSeriesActivity.class : MovieDetailActivity.class));
			    intent.putExtras(bundle);
			    activity.startActivity(intent);
			}
		}
	}
	
    public static void openMovieDetailOrSeries(AppCompatActivity activity, Movie movie) {
    	if (activity != null) {
			// nextInt(99) yields 0 to 98, so an ad probability of 30 lets 31 of 99 values through,
			// about 31 percent. An ad also needs the shown count to be below the configured limit,
			// and the count grows only when an ad is chosen.
			int randomNumber = new Random().nextInt(99);
			if (KinoApplication.getInterstitalAdCount() < KinoApplication.getAdCountConfig() 
							&& randomNumber <= KinoApplication.getAdProbability()) {
				KinoApplication.incrementInterstitialAdCount();
		    	openInterstitialScreen(activity, movie);
		    } else {
		    	openMovieDetailOrSeriesWithoutAds(activity, movie);
		    }
    	}
	}

}
