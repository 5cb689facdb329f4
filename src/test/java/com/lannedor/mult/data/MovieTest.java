/*
 * Round-trips one fully populated Movie through the content provider and back through
 * Movie.createFromCursor, pinning down how values change on the way: the test expects apostrophes
 * dropped from the title and series title, a lowercased normalized title, the leading newline
 * trimmed from the description, and the series and favorite flags restored.
 */
package com.lannedor.mult.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.lannedor.mult.provider.KinoContent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MovieTest {

    @Test
    public void contentValuesComeBackFromTheProviderCursor() throws Exception {
        Movie movie = new Movie();
        movie.setMovieId("m1");
        movie.setTitle("Winnie's Day");
        movie.setAuthor("Studio");
        movie.setDescription("\nA day out.");
        movie.setSeriesTitle("Winnie's Days");
        movie.setSeriesNumber(2);
        movie.setDuration(600);
        movie.setRating(4.25);
        movie.setLikeCount(7);
        movie.setCategoryId("3");
        movie.setEmbadable(false);
        movie.setFavorite(true);
        movie.setIsFavoriteTime(99L);
        // Inserting through the resolver rather than a raw database means the assertions cover
        // both asContentValues and whatever the provider does with the values.
        RuntimeEnvironment.getApplication().getContentResolver()
                .insert(KinoContent.Movie.CONTENT_URI, movie.asContentValues());

        Movie read;
        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver()
                .query(KinoContent.Movie.CONTENT_URI, null, null, null, null)) {
            // Only this test inserts a row, so the first row of the unsorted query is the movie
            // above.
            cursor.moveToFirst();
            read = Movie.createFromCursor(cursor);
        }

        assertEquals("m1", read.getMovieId());
        assertEquals("Winnies Day", read.getTitle());
        assertEquals("winnies day", read.getTitleNormalized());
        assertEquals("Studio", read.getAuthor());
        assertEquals("A day out.", read.getDescription());
        assertEquals("Winnies Days", read.getSeriesTitle());
        assertEquals(2, read.getSeriesNumber());
        assertEquals(600, read.getDuration());
        assertEquals(4.25, read.getRating(), 0);
        assertEquals(7, read.getLikeCount());
        assertEquals(false, read.isEmbadable());
        // Series number 2 in category "3" must read back as both a serial and a many-series movie,
        // alongside the favorite flag.
        assertTrue(read.isFavorite() && read.isSerialMovie() && read.isManySeriesMovie());
        assertEquals(99L, read.getIsFavoriteTime());
    }
}
