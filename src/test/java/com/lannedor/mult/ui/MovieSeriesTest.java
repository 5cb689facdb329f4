/*
 * Covers the series screen in its two layouts. Category 3 shows episodes in a sticky-header grid
 * with the series description in the header, while category 0 shows a plain list where long-press
 * adds a favorite and tapping the description opens it in a dialog. Each test starts from a filled
 * catalogue with playback available and opens a series by tapping its tile on the category screen.
 * It then waits for the episodes to load before asserting.
 */
package com.lannedor.mult.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.lannedor.mult.Catalogue;
import com.lannedor.mult.R;
import com.lannedor.mult.Wait;
import com.lannedor.mult.provider.KinoContent;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MovieSeriesTest {

    @Before
    public void setUp() throws Exception {
        Catalogue.installYoutube();
        Catalogue.fill();
    }

    private static MovieSeriesActivity openSeries(int category, String series) throws Exception {
        return (MovieSeriesActivity) Catalogue.tap(
                Catalogue.openCategory(Catalogue.home(), category), R.id.movie_grid, series);
    }

    @Test
    public void aManySeriesCategoryShowsEpisodesInOrderUnderAStickyHeader() throws Exception {
        MovieSeriesActivity activity = openSeries(3, "Wolf and Hare");
        assertEquals("Wolf and Hare", ((TextView) activity.findViewById(R.id.txt_series_title)).getText().toString());
        StickyGridHeadersGridView grid = activity.findViewById(R.id.series_grid_sticky);
        // Only one of the two layouts is inflated, so the list view must be absent here.
        assertNull(activity.findViewById(R.id.series_list));
        // Episode 3 appearing means the episode rows have loaded, so the positions read below are
        // stable.
        Wait.until(() -> Catalogue.position(grid, "Wolf and Hare, episode 3") >= 0);
        int first = Catalogue.position(grid, "Wolf and Hare, episode 1");
        assertTrue(first < Catalogue.position(grid, "Wolf and Hare, episode 2"));
        assertTrue(Catalogue.position(grid, "Wolf and Hare, episode 2") < Catalogue.position(grid, "Wolf and Hare, episode 3"));

        View header = headerOf(grid);
        assertEquals("Wolf and Hare: episode 1 of the series.",
                ((TextView) header.findViewById(R.id.txt_series_description)).getText().toString());

        // Episode 1 is vid00000030, the id expected in the started playback intent.
        grid.performItemClick(null, first, first);
        Intent played = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("vid00000030", played.getStringExtra("video_id"));
    }

    /**
     * The adapter wraps each header, so a wrapper view whose tag is a View containing the series
     * description is taken as the header. getView gets no recycled view, so each call builds fresh
     * views, and finding no match fails the test.
     */
    private static View headerOf(StickyGridHeadersGridView grid) {
        ListAdapter wrapper = grid.getAdapter();
        for (int i = 0; i < wrapper.getCount(); i++) {
            View view = wrapper.getView(i, null, grid);
            if (view.getTag() instanceof View
                    && ((View) view.getTag()).findViewById(R.id.txt_series_description) != null) {
                return (View) view.getTag();
            }
        }
        throw new AssertionError("no header");
    }

    @Test
    public void aSeriesListOffersFavoriteOnLongPressAndItsDescriptionOnTap() throws Exception {
        MovieSeriesActivity activity = openSeries(0, "Little Tugboat");
        AdapterView<?> list = activity.findViewById(R.id.series_list);
        assertNotNull(list);
        Wait.until(() -> Catalogue.position(list, "Little Tugboat, episode 2") >= 0);
        int second = Catalogue.position(list, "Little Tugboat, episode 2");

        // Long-pressing episode 2 and choosing item 1, the add entry, must leave exactly one
        // favorite row, vid00000007.
        list.getOnItemLongClickListener().onItemLongClick(list, null, second, second);
        Wait.until(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.add_watch_later), choice.getListView().getAdapter().getItem(1));
        shadowOf(choice).clickOnItem(1);
        Wait.until(() -> {
            try (Cursor c = activity.getContentResolver().query(KinoContent.Movie.CONTENT_URI, null,
                    "isFavorite=1", null, null)) {
                return c.getCount() == 1 && c.moveToFirst() && "vid00000007".equals(c.getString(0));
            }
        });

        activity.findViewById(R.id.txt_series_description).performClick();
        // The choice dialog stays the latest until the description dialog opens, so waiting for a
        // different one keeps the text check off the old dialog.
        Wait.until(() -> ShadowDialog.getLatestDialog() != choice);
        Wait.until(() -> Wait.showsText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                "Little Tugboat: episode 1 of the series."));
    }
}
