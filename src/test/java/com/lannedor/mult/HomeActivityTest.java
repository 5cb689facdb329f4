/*
 * Starts the home activity under Robolectric. It checks that the action bar has exactly two tabs,
 * movies then favorites, and that the category list holds six entries with known first and last
 * titles.
 */
package com.lannedor.mult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.widget.ListView;

import com.lannedor.mult.ui.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Test
    public void startShowsTabsAndCategories() {
        // Confirms the manifest's application class is KinoApplication, so its onCreate has set up
        // state before the activity starts.
        assertTrue(RuntimeEnvironment.getApplication() instanceof KinoApplication);
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Idling the main looper runs posted work, so the adapter is filled before the counts are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();

        ActionBar bar = activity.getSupportActionBar();
        assertEquals(2, bar.getTabCount());
        assertEquals("MOVIES", bar.getTabAt(0).getText());
        assertEquals("FAVORITES", bar.getTabAt(1).getText());

        ListView list = activity.findViewById(R.id.fragment_category_list);
        // Six categories, checked at both ends, from position 0 through position 5.
        assertEquals(6, list.getAdapter().getCount());
        assertEquals("SHORT CARTOONS", list.getAdapter().getItem(0).toString());
        assertEquals("SONGS", list.getAdapter().getItem(5).toString());
    }
}
