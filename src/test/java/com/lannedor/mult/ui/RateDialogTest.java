/*
 * Checks the rate dialog tagged "dialog_rate" across starts of the application. It is absent on
 * the first home screen, appears after the application's onCreate runs again, and opens the market
 * page for the app's own package from its positive button. After a further onCreate it is absent
 * again, so it shows once only.
 */
package com.lannedor.mult.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;

import com.lannedor.mult.Catalogue;
import com.lannedor.mult.KinoApplication;
import com.lannedor.mult.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RateDialogTest {

    @Test
    public void theRateDialogShowsOnceOnTheSecondStartAndOpensTheStorePage() throws Exception {
        KinoApplication app = (KinoApplication) RuntimeEnvironment.getApplication();
        assertNull(Catalogue.home().getSupportFragmentManager().findFragmentByTag("dialog_rate"));

        // Calling the application's onCreate a second time is how the test counts a second start
        // before fetching the home screen again.
        app.onCreate();
        HomeActivity second = Catalogue.home();
        // Wait.until carries the test on only once the fragment under this tag is a RateDialog.
        Wait.until(() -> second.getSupportFragmentManager().findFragmentByTag("dialog_rate") instanceof RateDialog);
        RateDialog rate = (RateDialog) second.getSupportFragmentManager().findFragmentByTag("dialog_rate");
        ((AlertDialog) rate.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Wait.until(() -> shadowOf(second).peekNextStartedActivity() != null);
        assertEquals(Uri.parse("market://details?id=com.lannedor.mult"), shadowOf(second).getNextStartedActivity().getData());

        // A third start must not bring the dialog back.
        app.onCreate();
        assertNull(Catalogue.home().getSupportFragmentManager().findFragmentByTag("dialog_rate"));
    }
}
