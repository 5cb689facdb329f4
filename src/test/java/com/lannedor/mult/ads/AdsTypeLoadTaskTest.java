package com.lannedor.mult.ads;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.lannedor.mult.KinoApplication;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;

import stubs.SheetStandIn;

@RunWith(RobolectricTestRunner.class)
public class AdsTypeLoadTaskTest {

    private final KinoApplication app = (KinoApplication) RuntimeEnvironment.getApplication();
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        // A known starting network, so an unchanged value can be told apart from a new one.
        AdsType.setValue(AdsType.ADMOB_NEW);
    }

    @After
    public void tearDown() {
        // Resets the statics so the next test starts from the same network and counters.
        server.stop(0);
        AdsType.setValue(AdsType.ADMOB_NEW);
        KinoApplication.setAdProbability("0");
        KinoApplication.setAdCountConfig("0");
    }

    private void load(Path sheets) throws Exception {
        server = SheetStandIn.start(sheets);
        // Blocks for up to 30 seconds on the task's result, so the assertions see its effects.
        new AdsTypeLoadTask(app).execute().get(30, TimeUnit.SECONDS);
    }

    @Test
    public void theAdsSheetSetsTheNetworkAndCountersAndTheNextStartRestoresTheNetwork() throws Exception {
        load(Paths.get("stubs/sheets"));

        assertEquals(AdsType.ADMOB_NEW, AdsType.getValue());
        assertEquals("http://127.0.0.1:8765/ads/", AdsType.getAdsOwnImagePath());
        assertEquals("market://details?id=com.lannedor.mult", AdsType.getAdsOwnTargetUrl());
        assertEquals(30, KinoApplication.getAdProbability());
        assertEquals(2, KinoApplication.getAdCountConfig());
        // The chosen network is also saved under ads_type, to be read at the next start.
        assertEquals(AdsType.ADMOB_NEW, app.getSharedPreferences("MULT_PREF", Context.MODE_PRIVATE).getInt("ads_type", -1));

        // Saving a different value and running onCreate again shows that start-up takes the saved
        // network over the current static value.
        app.getSharedPreferences("MULT_PREF", Context.MODE_PRIVATE).edit().putInt("ads_type", AdsType.OWN).commit();
        app.onCreate();
        assertEquals(AdsType.OWN, AdsType.getValue());
    }

    @Test
    public void aNonNumericNetworkChangesNothing() throws Exception {
        Path sheets = Files.createTempDirectory("sheets");
        // A tab-separated sheet with a header row and one data row.
        Files.write(sheets.resolve("ads.tsv"), ("network\timagepath\ttargeturl\tadinterval\tadprobability\tcount\n"
                + "appbrain\thttp://x/\thttp://y/\t1\t50\t5\n").getBytes("UTF-8"));
        load(sheets);

        assertEquals(AdsType.ADMOB_NEW, AdsType.getValue());
        // The row's probability of 50 is not applied either.
        assertEquals(0, KinoApplication.getAdProbability());
        // Nothing is saved when the network cell cannot be used.
        assertEquals(false, app.getSharedPreferences("MULT_PREF", Context.MODE_PRIVATE).contains("ads_type"));
    }
}
