package com.lannedor.mult.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;

import com.lannedor.mult.Catalogue;
import com.lannedor.mult.KinoApplication;
import com.lannedor.mult.Wait;
import com.lannedor.mult.ui.AppVersionUpdateDialog;
import com.lannedor.mult.ui.HomeActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Path;

import stubs.SheetStandIn;

@RunWith(RobolectricTestRunner.class)
public class CheckAppVersionServiceTest {

    private final KinoApplication app = (KinoApplication) RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences("MULT_PREF", Context.MODE_PRIVATE);
    private Path sheets;
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        // Each test gets its own directory, so a version.tsv written in one test cannot reach
        // another.
        sheets = Files.createTempDirectory("sheets");
        server = SheetStandIn.start(sheets);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private void check(String versionSheet) throws Exception {
        Files.write(sheets.resolve("version.tsv"), versionSheet.getBytes("UTF-8"));
        Intent intent = new Intent(app, CheckAppVersionService.class);
        Robolectric.buildIntentService(CheckAppVersionService.class, intent).create().get().onHandleIntent(intent);
    }

    @Test
    public void aHigherCodeNumberIsShownAsAnUpdateOnTheNextStart() throws Exception {
        check("codeNumber\tmessage\n2\tVersion two is out\n");
        assertTrue(prefs.getBoolean("need_update", false));

        // Restarting the application is what surfaces the stored update; the dialog is added
        // asynchronously under the tag "dialog", hence the wait.
        app.onCreate();
        HomeActivity home = Catalogue.home();
        Wait.until(() -> home.getSupportFragmentManager().findFragmentByTag("dialog") instanceof AppVersionUpdateDialog);
        AlertDialog dialog = (AlertDialog) ((AppVersionUpdateDialog) home.getSupportFragmentManager()
                .findFragmentByTag("dialog")).getDialog();
        assertEquals("Version two is out", shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void anEqualCodeNumberNoRowsOrNoNetworkStoreNothing() throws Exception {
        check("codeNumber\tmessage\n1\tSame version\n");
        // A code number of 1 must store nothing, a header-only sheet has no row to act on, and
        // with no active network even the higher code number 5 must not be stored, so none of the
        // three calls may leave either key behind.
        check("codeNumber\tmessage\n");
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        check("codeNumber\tmessage\n5\tNo network\n");

        assertFalse(prefs.contains("need_update"));
        assertFalse(prefs.contains("app_update_message"));
    }
}
