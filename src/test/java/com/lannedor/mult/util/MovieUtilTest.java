/*
 * Exercises MovieUtil.startMovie and the interstitial that can come before a cartoon's detail
 * screen. Without the YouTube package a dialog offers its market page. With it, an embeddable
 * cartoon goes to the player intent and any other to the web URL, unless an activity resolves the
 * vnd.youtube link. The interstitial tests set the ad type, probability and count through static
 * setters, which tearDown resets after every test.
 */
package com.lannedor.mult.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.lannedor.mult.Catalogue;
import com.lannedor.mult.KinoApplication;
import com.lannedor.mult.R;
import com.lannedor.mult.Wait;
import com.lannedor.mult.ads.AdsType;
import com.lannedor.mult.data.Movie;
import com.lannedor.mult.ui.HomeActivity;
import com.lannedor.mult.ui.InterstitialActivity;
import com.lannedor.mult.ui.MovieDetailActivity;
import com.lannedor.mult.ui.YoutubeDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MovieUtilTest {

    @After
    public void tearDown() {
        // The ad settings are static, so without this reset they would carry into the next test.
        AdsType.setValue(AdsType.ADMOB_NEW);
        KinoApplication.setAdProbability("0");
        KinoApplication.setAdCountConfig("0");
    }

    private static Movie movie(boolean embeddable) {
        Movie movie = new Movie();
        movie.setMovieId("abc");
        // Embeddable decides whether startMovie builds the player intent or a watch link.
        movie.setEmbadable(embeddable);
        return movie;
    }

    @Test
    public void withoutYoutubeTheDialogOffersToInstallIt() throws Exception {
        HomeActivity home = Catalogue.home();
        // No YouTube package is installed here, so the install dialog is expected.
        MovieUtil.startMovie(home, movie(true));
        Wait.until(() -> home.getSupportFragmentManager().findFragmentByTag("dialog") instanceof YoutubeDialog);

        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Wait.until(() -> shadowOf(home).peekNextStartedActivity() != null);
        assertEquals(Uri.parse("market://details?id=com.google.android.youtube"),
                shadowOf(home).getNextStartedActivity().getData());
    }

    @Test
    public void withYoutubeAnEmbeddableCartoonPlaysInThePlayerAndAnotherInTheAppOrTheWeb() throws Exception {
        Catalogue.installYoutube();
        HomeActivity home = Catalogue.home();

        MovieUtil.startMovie(home, movie(true));
        // The player is started for a result, with the video id passed as an extra and the package
        // pinned to the YouTube app.
        Intent player = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals("com.google.android.youtube", player.getPackage());
        assertEquals("abc", player.getStringExtra("video_id"));

        MovieUtil.startMovie(home, movie(false));
        // With nothing resolving vnd.youtube yet, a non-embeddable cartoon opens the web watch
        // URL.
        assertEquals(Uri.parse("http://www.youtube.com/watch?v=abc"), shadowOf(home).getNextStartedActivity().getData());

        // Registers an activity for the vnd.youtube link, so the next call picks the app link over
        // the web.
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = "com.google.android.youtube";
        app.activityInfo.name = "Watch";
        shadowOf(home.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:abc")), app);
        MovieUtil.startMovie(home, movie(false));
        assertEquals(Uri.parse("vnd.youtube:abc"), shadowOf(home).getNextStartedActivity().getData());
    }

    private static void interstitialThenCartoon(int adsType) throws Exception {
        AdsType.setValue(adsType);
        // With probability "98" an interstitial is expected; the test without one uses "-1".
        KinoApplication.setAdProbability("98");
        // The limit is set one above the interstitials shown so far. The first tap gets an ad and
        // the second, on Puddle Jumper, goes straight to the detail screen.
        KinoApplication.setAdCountConfig(String.valueOf(KinoApplication.getInterstitalAdCount() + 1));
        Activity movies = Catalogue.openCategory(Catalogue.home(), 0);

        Activity ad = Catalogue.tap(movies, R.id.movie_grid, "The Paper Boat");
        assertTrue(ad instanceof InterstitialActivity);
        // The ad stubs report a failed load, after which the interstitial screen starts the detail
        // screen and finishes itself.
        assertTrue(Catalogue.started(ad) instanceof MovieDetailActivity);
        assertTrue(ad.isFinishing());

        assertTrue(Catalogue.tap(movies, R.id.movie_grid, "Puddle Jumper") instanceof MovieDetailActivity);
    }

    @Test
    public void anAdmobInterstitialComesFirstUntilTheConfiguredCount() throws Exception {
        Catalogue.fill();
        interstitialThenCartoon(AdsType.ADMOB_NEW);
    }

    @Test
    public void anAppodealInterstitialComesFirstForAdTypeFour() throws Exception {
        Catalogue.fill();
        // Same flow with the Appodeal ad type, whose stub also posts a failed load.
        interstitialThenCartoon(AdsType.APPODEAL);
    }

    @Test
    public void noInterstitialWhenTheDrawIsAboveTheProbability() throws Exception {
        Catalogue.fill();
        // "-1" is the probability at which no interstitial is shown, even though the count still
        // allows one.
        KinoApplication.setAdProbability("-1");
        KinoApplication.setAdCountConfig(String.valueOf(KinoApplication.getInterstitalAdCount() + 1));
        Activity movies = Catalogue.openCategory(Catalogue.home(), 0);
        assertTrue(Catalogue.tap(movies, R.id.movie_grid, "The Paper Boat") instanceof MovieDetailActivity);
    }
}
