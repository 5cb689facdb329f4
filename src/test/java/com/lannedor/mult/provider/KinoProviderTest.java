/*
 * Exercises the movie content provider through a ContentResolver: bulk and single inserts, updates
 * and deletes by item URI or by selection, batched operations, the notification URI and MIME
 * types, the search-suggestion query, and the table upgrade on an in-memory database. Rows are
 * built from Movie.asContentValues so they carry the same columns the app writes. Reads go through
 * titles(), which orders by _id so assertions can compare plain lists.
 */
package com.lannedor.mult.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.lannedor.mult.data.Movie;
import com.lannedor.mult.util.SettingsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class KinoProviderTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = context.getContentResolver();
    private static final Uri MOVIES = KinoContent.Movie.CONTENT_URI;

    private static ContentValues movie(String id, String title, int seriesNumber, String seriesTitle) {
        Movie movie = new Movie();
        movie.setMovieId(id);
        movie.setTitle(title);
        movie.setSeriesNumber(seriesNumber);
        movie.setSeriesTitle(seriesTitle);
        movie.setCategoryId("3");
        return movie.asContentValues();
    }

    /**
     * Reads one string column from every row, starting at the cursor's initial before-first
     * position, and closes the cursor itself, so callers must pass a fresh cursor and not reuse it
     * afterwards.
     */
    private List<String> column(Cursor cursor, String name) {
        List<String> values = new ArrayList<String>();
        while (cursor.moveToNext()) {
            values.add(cursor.getString(cursor.getColumnIndex(name)));
        }
        cursor.close();
        return values;
    }

    private List<String> titles() {
        return column(resolver.query(MOVIES, null, null, null, "_id"), "title");
    }

    @Test
    public void movieRowsAreInsertedUpdatedAndDeletedByEitherUri() throws Exception {
        ContentValues[] rows = {movie("1", "One", 0, null), movie("2", "Two", 0, null), movie("1", "Again", 0, null)};
        // bulkInsert reports 3 even though the third row, a second "1", is not stored: the titles
        // show the first "One" kept and "Again" dropped.
        assertEquals(3, resolver.bulkInsert(MOVIES, rows));
        assertEquals(List.of("One", "Two"), titles());
        // A single insert returns the movie URI with the movie id appended, here ".../3".
        assertEquals(Uri.parse(MOVIES + "/3"), resolver.insert(MOVIES, movie("3", "Three", 0, null)));

        ContentValues title = new ContentValues();
        title.put("title", "Second");
        assertEquals(1, resolver.update(Uri.withAppendedPath(MOVIES, "2"), title, null, null));
        title.put("title", "Third");
        assertEquals(1, resolver.update(MOVIES, title, "_id=?", new String[]{"3"}));
        assertEquals(List.of("One", "Second", "Third"), titles());

        assertEquals(1, resolver.delete(Uri.withAppendedPath(MOVIES, "1"), null, null));
        assertEquals(1, resolver.delete(MOVIES, "_id=?", new String[]{"3"}));
        assertEquals(List.of("Second"), titles());

        ArrayList<ContentProviderOperation> batch = new ArrayList<ContentProviderOperation>();
        batch.add(ContentProviderOperation.newInsert(MOVIES).withValues(movie("4", "Four", 0, null)).build());
        batch.add(ContentProviderOperation.newDelete(Uri.withAppendedPath(MOVIES, "2")).build());
        // Goes as one call through the provider authority; afterwards only row 4 is left, because
        // the same batch deleted row 2 by its item URI.
        resolver.applyBatch(KinoProvider.AUTHORITY, batch);
        assertEquals(List.of("Four"), titles());

        try (Cursor cursor = resolver.query(MOVIES, null, null, null, null)) {
            // Cursors are registered for change notifications on the root content URI, not on the
            // movie URI.
            assertEquals(KinoContent.CONTENT_URI, cursor.getNotificationUri());
        }
        assertEquals(KinoContent.Movie.TYPE_DIR_TYPE, resolver.getType(MOVIES));
        assertEquals(KinoContent.Movie.TYPE_ELEM_TYPE, resolver.getType(Uri.withAppendedPath(MOVIES, "4")));
    }

    @Test
    public void suggestionsListSingleCartoonsAndEachSeriesOnce() {
        resolver.bulkInsert(MOVIES, new ContentValues[]{
                movie("a", "Wolf Cub", 0, null),
                movie("b", "Wolf and Hare, episode 1", 1, "Wolf and Hare"),
                movie("c", "Wolf and Hare, episode 2", 2, "Wolf and Hare"),
                movie("d", "Bear", 0, null)});
        Uri suggest = Uri.parse(KinoContent.CONTENT_URI + "/search_suggest_query");

        // The selection is " ?" with the typed text as its argument; "wolf" matches the single
        // cartoon, returned lowercased, and the two "Wolf and Hare" episodes, collapsed into one
        // row under the series title, while "Bear" is left out.
        Cursor cursor = resolver.query(suggest, null, " ?", new String[]{"wolf"}, null);
        assertEquals(List.of("wolf cub", "Wolf and Hare"), column(cursor, "suggest_text_1"));
        // An empty query text yields no cursor at all rather than an empty one.
        assertNull(resolver.query(suggest, null, " ?", new String[]{""}, null));
    }

    @Test
    public void upgradeFromVersionFourDropsTheRowsAndFromFiveKeepsThem() {
        for (int version : new int[]{4, 5}) {
            // A fresh in-memory database per version keeps the two runs apart.
            SQLiteDatabase db = SQLiteDatabase.create(null);
            KinoContent.Movie.createTable(db);
            db.insert("movie", null, movie("1", "One", 0, null));
            // Stores a loaded marker before upgrading; after the upgrade category 0 must read as
            // not loaded for either version.
            SettingsManager.setCategoryLoaded(context, -1);

            KinoContent.Movie.upgradeTable(context, db, version, KinoProvider.DATABASE_VERSION);

            try (Cursor cursor = db.query("movie", null, null, null, null, null, null)) {
                // Version 4 loses the inserted row, version 5 keeps it.
                assertEquals(version == 4 ? 0 : 1, cursor.getCount());
            }
            assertEquals(false, SettingsManager.checkCategoryLoaded(context, 0));
            db.close();
        }
    }
}
