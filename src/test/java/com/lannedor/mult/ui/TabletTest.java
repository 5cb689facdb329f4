/*
 * Runs the home screen under a large landscape configuration, where KinoApplication.isTablet() is
 * true, with a filled catalogue. The category list sits beside a pane in movies_container. One
 * test walks a category click, a cartoon opening its detail in that same pane, and back returning
 * to the list; the other submits a query whose matches are listed in the pane with the up arrow
 * shown.
 */
package com.lannedor.mult.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.lannedor.mult.Catalogue;
import com.lannedor.mult.KinoApplication;
import com.lannedor.mult.R;
import com.lannedor.mult.Wait;
import com.lannedor.mult.data.Movie;
import com.lannedor.mult.provider.KinoContent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw720dp-w1280dp-h800dp-land")
public class TabletTest {

    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        Catalogue.fill();
        home = Catalogue.home();
        assertTrue(KinoApplication.isTablet());
    }

    private Fragment pane() {
        return home.getSupportFragmentManager().findFragmentById(R.id.movies_container);
    }

    /**
     * True only when the pane holds a MoviesFragment whose view exists and whose grid lists the
     * title; a position of 0 or more counts as listed.
     */
    private boolean paneLists(String title) {
        return pane() instanceof MoviesFragment && pane().getView() != null
                && Catalogue.position((GridView) pane().getView().findViewById(R.id.movie_grid), title) >= 0;
    }

    @Test
    public void categoriesSitBesideTheMoviesPaneWhereCartoonsOpen() throws Exception {
        ListView categories = home.findViewById(R.id.fragment_category_list);
        Wait.until(() -> paneLists("The Paper Boat"));
        // At start the first category is checked and its cartoons fill the pane.
        assertEquals(0, categories.getCheckedItemPosition());
        assertEquals(View.VISIBLE, pane().getView().findViewById(R.id.banner).getVisibility());
        // The pane shows its own banner, while the banner view found from the home screen itself
        // is gone.
        assertEquals(View.GONE, home.findViewById(R.id.banner).getVisibility());

        // Clicks the category at position 2, passing 2 as its id as well.
        categories.performItemClick(null, 2, 2);
        Wait.until(() -> paneLists("The Flying Ship"));

        GridView grid = pane().getView().findViewById(R.id.movie_grid);
        int position = Catalogue.position(grid, "The Flying Ship");
        grid.performItemClick(null, position, position);
        // Tapping a cartoon swaps the detail fragment into the same pane instead of starting
        // another screen.
        Wait.until(() -> pane() instanceof MovieDetailFragment && pane().getView() != null);

        // Back must return the pane to the list of the category chosen before.
        home.onBackPressed();
        Wait.until(() -> paneLists("The Flying Ship"));
    }

    @Test
    public void aSubmittedQueryListsMatchesInThePaneInSearchMode() throws Exception {
        Movie movie = new Movie();
        movie.setMovieId("ohara");
        movie.setTitle("OHaras Tale");
        // The display title has no apostrophe, while the normalized title and the query do.
        movie.setTitleNormalized("o'hara's tale");
        movie.setCategoryId("0");
        RuntimeEnvironment.getApplication().getContentResolver()
                .insert(KinoContent.Movie.CONTENT_URI, movie.asContentValues());
        Wait.until(() -> paneLists("The Paper Boat"));

        SearchView search = home.findViewById(R.id.search);
        search.setIconified(false);
        // Passing true submits the query, which puts the pane into search mode.
        search.setQuery("o'hara", true);

        Wait.until(() -> paneLists("OHaras Tale"));
        // Exactly one cartoon matches, so other titles were filtered out.
        assertEquals(1, ((GridView) pane().getView().findViewById(R.id.movie_grid)).getCount());
        // Search mode shows the up arrow in the action bar.
        assertTrue((home.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
    }
}
