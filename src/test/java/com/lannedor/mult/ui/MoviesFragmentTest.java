package com.lannedor.mult.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.lannedor.mult.Catalogue;
import com.lannedor.mult.R;
import com.lannedor.mult.Wait;
import com.lannedor.mult.event.ProgressEvent;
import com.lannedor.mult.service.MessagingFirebaseService;
import com.lannedor.mult.service.MovieSyncService;
import com.lannedor.mult.util.SettingsManager;
import com.mongodb.MongoClient;

import de.bwaldvogel.mongo.MongoServer;
import de.greenrobot.event.EventBus;
import de.keyboardsurfer.android.widget.crouton.Crouton;

import org.bson.Document;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import stubs.MongoStandIn;

@RunWith(RobolectricTestRunner.class)
public class MoviesFragmentTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Integer> progress = new ArrayList<Integer>();
    private MongoServer server;

    /**
     * EventBus delivers each ProgressEvent here once the test has registered; synchronized so
     * events posted from another thread add to the list under a lock.
     */
    public synchronized void onEvent(ProgressEvent event) {
        progress.add(event.getProgress());
    }

    @After
    public void tearDown() {
        // Unregistering and cancelling croutons keep this test's subscriber and queued messages
        // from reaching the next test; the server is null in tests that start none.
        EventBus.getDefault().unregister(this);
        Crouton.cancelAllCroutons();
        if (server != null) {
            server.shutdownNow();
        }
    }

    /** Runs the sync that the fragment started, as the host runs an IntentService. */
    private void runStartedSync() throws Exception {
        Intent sync = null;
        // Drains every started service and keeps the last MovieSyncService intent, skipping other
        // services started alongside it.
        for (Intent started = shadowOf(app).getNextStartedService(); started != null;
             started = shadowOf(app).getNextStartedService()) {
            if (MovieSyncService.class.getName().equals(started.getComponent().getClassName())) {
                sync = started;
            }
        }
        assertNotNull("no sync started", sync);
        // The fragment must attach a result receiver to the sync it starts.
        assertNotNull(sync.getParcelableExtra("result_receiver"));
        // Registering only now records just this sync's progress, not events from earlier starts.
        EventBus.getDefault().register(this);
        // startCommand goes through onStartCommand, so onHandleIntent runs on the service's worker
        // thread rather than on the test thread.
        Robolectric.buildIntentService(MovieSyncService.class, sync).create().startCommand(0, 1);
    }

    private static String tileTitle(GridView grid, int position) {
        // Builds a fresh tile view for the position and reads its title.
        return ((TextView) grid.getAdapter().getView(position, null, grid).findViewById(R.id.movie_title))
                .getText().toString();
    }

    @Test
    public void openingAnEmptyCategorySyncsAndShowsOneTilePerSeriesMostLikedFirst() throws Exception {
        server = MongoStandIn.start();
        MoviesActivity activity = (MoviesActivity) Catalogue.openCategory(Catalogue.home(), 1);
        View loading = activity.findViewById(R.id.loading);
        Wait.until(() -> loading.getVisibility() == View.VISIBLE);

        runStartedSync();
        GridView grid = activity.findViewById(R.id.movie_grid);
        Wait.until(() -> loading.getVisibility() == View.GONE && grid.getCount() > 0);

        // A successful sync posts 50, 75 and 100 in that order.
        assertEquals(List.of(50, 75, 100), progress);
        assertTrue(SettingsManager.checkAllCategoryLoaded(app));
        // Category 1 yields six tiles, and the initial order is by likes, most liked first.
        assertEquals(6, grid.getCount());
        assertEquals("Fairy tales", activity.getSupportActionBar().getTitle());
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < grid.getCount(); i++) {
            titles.add(tileTitle(grid, i));
        }
        assertEquals(List.of("Tales of Grandpa Oak", "Swan Geese", "The Magic Pike", "The Golden Key",
                "Frost and the Woodcutter", "The Clever Miller"), titles);

        shadowOf(activity).clickMenuItem(R.id.menu_sort_az);
        // Alphabetical order puts "Frost and the Woodcutter" first, "Swan Geese" second, "Tales of
        // Grandpa Oak" third, then "The Clever Miller" and "The Golden Key", with "The Magic Pike"
        // last at index 5.
        Wait.until(() -> "Frost and the Woodcutter".equals(tileTitle(grid, 0)));
        assertEquals("Tales of Grandpa Oak", tileTitle(grid, 2));
        assertEquals("The Magic Pike", tileTitle(grid, 5));

        shadowOf(activity).clickMenuItem(R.id.menu_sort_popularity);
        Wait.until(() -> "Tales of Grandpa Oak".equals(tileTitle(grid, 0)));
    }

    @Test
    public void aFailedSyncShowsTheNetworkMessageAndHidesThePanel() throws Exception {
        // No server is started, so the sync fails.
        MoviesActivity activity = (MoviesActivity) Catalogue.openCategory(Catalogue.home(), 2);
        View loading = activity.findViewById(R.id.loading);
        Wait.until(() -> loading.getVisibility() == View.VISIBLE);

        runStartedSync();
        String message = activity.getString(R.string.msg_network_problem);
        Wait.until(() -> Wait.showsText(activity.getWindow().getDecorView(), message));

        assertEquals(View.GONE, loading.getVisibility());
        // A failed sync posts the single progress value -1 and leaves category 2 unloaded.
        assertEquals(List.of(-1), progress);
        assertEquals(false, SettingsManager.checkCategoryLoaded(app, 2));
    }

    @Test
    public void aCategoryWithFewerThanFiveSeriesSyncsOnceThenShowsThem() throws Exception {
        server = MongoStandIn.start();
        // Removes category 3's stand-alone cartoons, those with series number 0, from the remote
        // collection before the screen opens, so after the sync the category shows a single tile
        // for the series.
        MongoClient client = new MongoClient("127.0.0.1", MongoStandIn.PORT);
        client.getDatabase("mult").getCollection("Movie")
                .deleteMany(new Document("categoryId", "3").append("seriesNumber", 0));
        client.close();
        MoviesActivity activity = (MoviesActivity) Catalogue.openCategory(Catalogue.home(), 3);
        View loading = activity.findViewById(R.id.loading);
        Wait.until(() -> loading.getVisibility() == View.VISIBLE);

        runStartedSync();
        GridView grid = activity.findViewById(R.id.movie_grid);
        Wait.until(() -> loading.getVisibility() == View.GONE && grid.getCount() > 0);

        // After the one sync, no further service start is queued.
        assertNull(shadowOf(app).getNextStartedService());
        assertEquals(1, grid.getCount());
        assertTrue(Catalogue.tap(activity, R.id.movie_grid, "Wolf and Hare") instanceof MovieSeriesActivity);
    }

    @Test
    public void aReloadWithTheServerDownLeavesAnEmptyGridThatScrolls() throws Exception {
        Catalogue.fill();
        MoviesActivity activity = (MoviesActivity) Catalogue.openCategory(Catalogue.home(), 4);
        GridView grid = activity.findViewById(R.id.movie_grid);
        Wait.until(() -> grid.getCount() == 6);

        // Drains the starts made while opening the category so that the next start read is the
        // reload.
        while (shadowOf(app).getNextStartedService() != null) {
        }
        Bundle push = new Bundle();
        push.putString("from", "/topics/reload");
        Robolectric.setupService(MessagingFirebaseService.class).onMessageReceived(new RemoteMessage(push));
        Intent reload = shadowOf(app).getNextStartedService();
        Robolectric.buildIntentService(MovieSyncService.class, reload).create().startCommand(0, 1);
        // The failed reload is followed by a new service start, which runStartedSync then runs.
        Wait.until(() -> shadowOf(app).peekNextStartedService() != null);
        runStartedSync();
        Wait.until(() -> Wait.showsText(activity.getWindow().getDecorView(),
                activity.getString(R.string.msg_network_problem)));

        // The grid ends empty, and scrolling it and then idling the main looper must finish
        // without an exception.
        assertEquals(0, grid.getCount());
        grid.smoothScrollBy(200, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
