/*
 * Tests the banner area of the first category screen for each ad network value: which view it
 * holds, and, for the own network, that it requests its image and opens the configured target on
 * tap. bannerFor sets the static network before opening the home screen and then the category, so
 * the new screen reads that value; tearDown puts the default back.
 */
package com.lannedor.mult.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.appbrain.AppBrainBanner;
import com.google.android.gms.ads.AdView;
import com.lannedor.mult.Catalogue;
import com.lannedor.mult.R;
import com.lannedor.mult.Wait;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class BannerControllerTest {

    @After
    public void tearDown() {
        AdsType.setValue(AdsType.ADMOB_NEW);
    }

    private static ViewGroup bannerFor(int adsType) throws Exception {
        AdsType.setValue(adsType);
        // Position 0 is the first category on the home screen.
        Activity movies = Catalogue.openCategory(Catalogue.home(), 0);
        ViewGroup banner = movies.findViewById(R.id.banner);
        assertEquals(View.VISIBLE, banner.getVisibility());
        return banner;
    }

    @Test
    public void theBannerShowsTheConfiguredNetwork() throws Exception {
        assertTrue(bannerFor(AdsType.ADMOB_NEW).getChildAt(0) instanceof AdView);
        assertTrue(bannerFor(AdsType.APP_BRAIN).getChildAt(0) instanceof AppBrainBanner);
        // APPODEAL leaves the banner container without a child.
        assertEquals(0, bannerFor(AdsType.APPODEAL).getChildCount());
    }

    @Test
    public void theOwnBannerLoadsItsImageAndOpensItsTarget() throws Exception {
        List<String> requested = new CopyOnWriteArrayList<String>();
        // A local server that only records requested paths, so the image request can be observed.
        HttpServer images = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        images.createContext("/", exchange -> {
            requested.add(exchange.getRequestURI().getPath());
            // Answers 404 with no body; only the requested path matters here.
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        images.start();
        // Both URLs are set before the screen opens, so the own banner reads them when it is
        // built.
        AdsType.setAdsOwnImagePath("http://127.0.0.1:" + images.getAddress().getPort() + "/ads/");
        AdsType.setAdsOwnTargetUrl("http://127.0.0.1/target");
        ViewGroup banner = bannerFor(AdsType.OWN);
        // On the default phone configuration, the banner requests phone.png under the image path.
        Wait.until(() -> requested.contains("/ads/phone.png"));
        images.stop(0);
        // Even with no image loaded, the tap starts an activity whose data is the target URL.
        banner.findViewById(R.id.banner_view).performClick();
        assertEquals(Uri.parse("http://127.0.0.1/target"),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getData());
    }
}
