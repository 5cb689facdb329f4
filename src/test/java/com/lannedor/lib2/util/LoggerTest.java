/*
 * Tests that Logger.d appends a "tag: message" line to a static history, and that clearLogHistory
 * empties it.
 */
package com.lannedor.lib2.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoggerTest {

    @Test
    public void debugLinesAreKeptInTheHistoryUntilCleared() {
        // Clearing first removes lines that other tests left in the shared history.
        Logger.clearLogHistory();
        Logger.d("Sync", "started");
        Logger.d("Sync", "done");
        assertEquals("Sync: started\nSync: done\n", Logger.getLogHistory());

        Logger.clearLogHistory();
        assertEquals("", Logger.getLogHistory());
    }
}
