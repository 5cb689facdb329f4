/*
 * until polls a condition and runs the main looper before each check, for up to 60 seconds.
 * showsText walks a view tree depth-first, looking for a shown TextView with exactly the given
 * text.
 */
package com.lannedor.mult;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.concurrent.Callable;

/**
 * Test helpers: runs the main looper while background work goes on, and finds shown texts.
 */
public final class Wait {

    public static void until(Callable<Boolean> condition) throws Exception {
        // The deadline is 60 seconds, and the condition is checked once more before the timeout is
        // tested.
        long end = System.currentTimeMillis() + 60000;
        while (true) {
            // Idling first lets results that background threads have posted reach the views before
            // the condition is checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            // The 20 ms pause gives background threads time to post their next results.
            Thread.sleep(20);
        }
    }

    public static boolean showsText(View view, String text) {
        // The characters must match exactly, and the view and all its ancestors must be shown.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (showsText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
