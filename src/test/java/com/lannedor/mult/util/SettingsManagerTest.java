/*
 * Checks the loaded-category flags kept by SettingsManager: each id is set and checked on its own,
 * the all-loaded check needs all six ids 0 to 5, clearing resets every flag, and setting
 * Constants.DATE_ANY alone makes the all-loaded check true.
 */
package com.lannedor.mult.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsManagerTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void eachCategoryHasItsOwnBitAndAllNeedsEverySix() {
        SettingsManager.setCategoryLoaded(context, 2);
        SettingsManager.setCategoryLoaded(context, 5);
        assertTrue(SettingsManager.checkCategoryLoaded(context, 2));
        assertTrue(SettingsManager.checkCategoryLoaded(context, 5));
        assertFalse(SettingsManager.checkCategoryLoaded(context, 3));
        // Only 2 and 5 are set, so 3 reads false and the all-loaded check fails.
        assertFalse(SettingsManager.checkAllCategoryLoaded(context));

        for (int id = 0; id < 6; id++) {
            SettingsManager.setCategoryLoaded(context, id);
        }
        // Setting ids 0 through 5 is enough for the all-loaded check.
        assertTrue(SettingsManager.checkAllCategoryLoaded(context));

        SettingsManager.clearAllCategoryLoaded(context);
        assertFalse(SettingsManager.checkCategoryLoaded(context, 2));
        // After clearing, the DATE_ANY id alone marks everything as loaded.
        SettingsManager.setCategoryLoaded(context, Constants.DATE_ANY);
        assertTrue(SettingsManager.checkAllCategoryLoaded(context));
    }
}
