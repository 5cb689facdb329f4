package com.lannedor.mult.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.lannedor.mult.Wait;
import com.lannedor.mult.data.Movie;
import com.lannedor.mult.provider.KinoContent;
import com.lannedor.mult.util.SettingsManager;

import de.bwaldvogel.mongo.MongoServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import stubs.MongoStandIn;

@RunWith(RobolectricTestRunner.class)
public class MovieSyncServiceTest {

    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
    private final List<Integer> results = new ArrayList<Integer>();
    private MongoServer server;

    @Before
    public void setUp() throws Exception {
        server = MongoStandIn.start();
    }

    @After
    public void tearDown() {
        server.shutdownNow();
    }

    private void run(Intent intent) {
        // With a null Handler, ResultReceiver calls onReceiveResult on the sending thread, so
        // codes land in results before onHandleIntent returns.
        intent.putExtra("result_receiver", new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                results.add(resultCode);
            }
        });
        Robolectric.buildIntentService(MovieSyncService.class, intent).create().get().onHandleIntent(intent);
    }

    private List<String> ids() {
        List<String> ids = new ArrayList<String>();
        try (Cursor c = resolver.query(KinoContent.Movie.CONTENT_URI, null, null, null, "_id")) {
            while (c.moveToNext()) {
                // Column 0 of the default projection holds the movie id that the assertions
                // compare against.
                ids.add(c.getString(0));
            }
        }
        return ids;
    }

    private static Movie movie(String id) {
        Movie movie = new Movie();
        movie.setMovieId(id);
        movie.setTitle("Pushed " + id);
        movie.setCategoryId("0");
        return movie;
    }

    /**
     * Counts live threads whose names start with "cluster-"; comparing against a count taken
     * before the run shows whether the Mongo client the service opened has been closed.
     */
    private static long mongoClientThreads() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("cluster-")).count();
    }

    @Test
    public void reloadEmptiesTheTableThenLoadsEveryMovieAndClosesTheClient() throws Exception {
        resolver.insert(KinoContent.Movie.CONTENT_URI, movie("local-only").asContentValues());
        long threads = mongoClientThreads();

        run(new Intent().putExtra("reload", true));
        Wait.until(() -> mongoClientThreads() <= threads);

        List<String> ids = ids();
        assertEquals(48, ids.size());
        assertFalse(ids.contains("local-only"));
        assertEquals(List.of(1), results);
        assertTrue(SettingsManager.checkAllCategoryLoaded(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void aPushedMovieIsInsertedAloneAndOneWithoutIdIsNot() {
        run(new Intent().putExtra("movie", movie("pushed1")));
        // A movie without an id is skipped yet still reports result code 1, as the two recorded
        // codes show.
        run(new Intent().putExtra("movie", movie(null)).putExtra("index_additional", "3"));

        assertEquals(List.of("pushed1"), ids());
        assertEquals(List.of(1, 1), results);
        assertFalse(SettingsManager.checkCategoryLoaded(RuntimeEnvironment.getApplication(), 0));
    }

    @Test
    public void indexAdditionalLoadsOnlyTheNewerMoviesAndMarksNoCategory() {
        run(new Intent().putExtra("index_additional", "2"));

        assertEquals(List.of("vid00000008", "vid00000013", "vid00000029", "vid00000045"), ids());
        // Loading by index fills rows without marking category 0 as loaded.
        assertFalse(SettingsManager.checkCategoryLoaded(RuntimeEnvironment.getApplication(), 0));
    }
}
