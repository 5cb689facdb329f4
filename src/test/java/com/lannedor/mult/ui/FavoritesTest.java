/*
 * Checks the favorites tab of the home screen over the filled catalogue. Two movies are marked
 * favorite straight in the provider, then the test verifies the grid's order, a tap that starts
 * playback with the movie id, and removal through the long-press menu.
 */
package com.lannedor.mult.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.widget.GridView;

import com.lannedor.mult.Catalogue;
import com.lannedor.mult.R;
import com.lannedor.mult.Wait;
import com.lannedor.mult.provider.KinoContent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {

    /**
     * Writes the two favorite columns directly, bypassing the UI, so the test controls the times
     * used for ordering.
     */
    private static void markFavorite(String id, long time) {
        ContentValues values = new ContentValues();
        values.put("isFavorite", 1);
        values.put("isFavoriteTime", time);
        RuntimeEnvironment.getApplication().getContentResolver()
                .update(KinoContent.Movie.CONTENT_URI, values, "_id=?", new String[]{id});
    }

    @Test
    public void favoritesAreListedByTimeMarkedPlayedAndRemoved() throws Exception {
        Catalogue.installYoutube();
        Catalogue.fill();
        markFavorite("vid00000001", 200);
        markFavorite("vid00000002", 100);

        HomeActivity home = Catalogue.home();
        home.getSupportActionBar().selectTab(home.getSupportActionBar().getTabAt(1));
        GridView grid = home.findViewById(R.id.movie_grid);
        Wait.until(() -> grid.getCount() == 2);
        // Lower times sort first: vid00000002 at 100 is "Puddle Jumper" at position 0, and
        // vid00000001 at 200 is "The Brave Little Fox" at position 1, as the click below confirms.
        assertEquals(0, Catalogue.position(grid, "Puddle Jumper"));
        assertEquals(1, Catalogue.position(grid, "The Brave Little Fox"));

        grid.performItemClick(null, 1, 1);
        assertEquals("vid00000001", shadowOf(home).getNextStartedActivityForResult().intent.getStringExtra("video_id"));

        grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0);
        Wait.until(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(home.getString(R.string.remove_watch_later), choice.getListView().getAdapter().getItem(1));
        // Item 1 of the long-press menu on a favorite is the remove entry; choosing it on position
        // 0 leaves only the fox.
        shadowOf(choice).clickOnItem(1);
        Wait.until(() -> grid.getCount() == 1);
        assertEquals(0, Catalogue.position(grid, "The Brave Little Fox"));
    }
}
