/*
 * Drives the search action on the home screen. Before the catalogue is loaded, tapping search
 * shows an activation dialog; accepting it shows a progress dialog and starts MovieSyncService,
 * which the test then runs itself through Robolectric. The tests cover a load from the in-memory
 * MongoDB server that reaches 100 and shows the activated message, and a load with no server that
 * shows the network message. They also cover declining and stopping, suggestions queried through
 * the provider named in the searchable XML, and an older progress dialog ending after its screen
 * was destroyed or stopped.
 */
package com.lannedor.mult.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SimpleCursorAdapter;
import android.support.v7.widget.SearchView;
import android.widget.ProgressBar;

import com.lannedor.mult.Catalogue;
import com.lannedor.mult.R;
import com.lannedor.mult.Wait;
import com.lannedor.mult.service.MovieSyncService;

import de.bwaldvogel.mongo.MongoServer;
import de.keyboardsurfer.android.widget.crouton.Crouton;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.CountDownLatch;

import stubs.MongoStandIn;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    /**
     * The Android resource namespace, needed to read the android: attributes of the searchable
     * XML.
     */
    private static final String ANDROID = "http://schemas.android.com/apk/res/android";

    @After
    public void tearDown() {
        // Crouton messages shown in one test are cancelled here so they cannot be found by text
        // checks in the next one.
        Crouton.cancelAllCroutons();
    }

    /** Taps the search action; before the catalogue is loaded this asks to activate search. */
    private static AlertDialog tapSearch(HomeActivity home) throws Exception {
        SearchView search = home.findViewById(R.id.search);
        search.findViewById(R.id.search_button).performClick();
        Wait.until(() -> home.getSupportFragmentManager().findFragmentByTag("dialog") instanceof SearchActivationDialog);
        // The field stays iconified because the tap asked for activation instead of opening the
        // search box.
        assertTrue(search.isIconified());
        // ShadowDialog.getLatestDialog returns the most recently shown dialog, which here is the
        // activation dialog's AlertDialog.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Presses the activation dialog's positive button and returns the progress fragment it brings
     * up under "dialog_progress".
     */
    private static SearchActivateProgressDialog2 accept(HomeActivity home, AlertDialog activation) throws Exception {
        activation.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Wait.until(() -> home.getSupportFragmentManager().findFragmentByTag("dialog_progress") != null);
        return (SearchActivateProgressDialog2) home.getSupportFragmentManager().findFragmentByTag("dialog_progress");
    }

    /**
     * Robolectric records started services in order without running them. This pops entries until
     * the MovieSyncService one, discarding any other services started before it, and fails if the
     * list runs out.
     */
    private static Intent startedSync() {
        Intent started;
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (MovieSyncService.class.getName().equals(started.getComponent().getClassName())) {
                return started;
            }
        }
        throw new AssertionError("no sync started");
    }

    @Test
    public void acceptingActivationLoadsTheCatalogueWithProgress() throws Exception {
        MongoServer server = MongoStandIn.start();
        try {
            HomeActivity home = Catalogue.home();
            ProgressBar bar = accept(home, tapSearch(home)).getDialog().findViewById(R.id.search_progress);
            // Robolectric does not run a started service by itself, so the test builds it from the
            // recorded intent and delivers one command (flags 0, start id 1).
            Robolectric.buildIntentService(MovieSyncService.class, startedSync()).create().startCommand(0, 1);

            String activated = home.getString(R.string.msg_search_activated);
            Wait.until(() -> Wait.showsText(home.getWindow().getDecorView(), activated));
            // By the time the activated message shows, the progress bar must be full.
            assertEquals(100, bar.getProgress());
            Wait.until(() -> home.getSupportFragmentManager().findFragmentByTag("dialog_progress") == null);
        } finally {
            server.shutdownNow();
        }
    }

    @Test
    public void aFailedLoadShowsTheNetworkMessage() throws Exception {
        // No MongoDB server is started in this test, and the network message is expected instead.
        HomeActivity home = Catalogue.home();
        accept(home, tapSearch(home));
        Robolectric.buildIntentService(MovieSyncService.class, startedSync()).create().startCommand(0, 1);

        String problem = home.getString(R.string.msg_network_problem);
        Wait.until(() -> Wait.showsText(home.getWindow().getDecorView(), problem));
        Wait.until(() -> home.getSupportFragmentManager().findFragmentByTag("dialog_progress") == null);
    }

    @Test
    public void decliningClosesAndStopEndsTheLoad() throws Exception {
        HomeActivity home = Catalogue.home();
        // Declining closes the activation dialog without opening any progress dialog.
        tapSearch(home).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Wait.until(() -> home.getSupportFragmentManager().findFragmentByTag("dialog") == null);
        assertNull(home.getSupportFragmentManager().findFragmentByTag("dialog_progress"));

        SearchActivateProgressDialog2 progress = accept(home, tapSearch(home));
        // Consumes the recorded sync start without running the service, so stop is pressed while
        // the load is still pending.
        startedSync();
        ((AlertDialog) progress.getDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Wait.until(() -> home.getSupportFragmentManager().findFragmentByTag("dialog_progress") == null);
        // Pressing stop must end with a stopService call for MovieSyncService.
        assertEquals(MovieSyncService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
    }

    /** The host's part: queries the suggest URI that the searchable config names. */
    private static Cursor suggestions(Activity activity, String text) throws Exception {
        // The loop skips events before the first start tag, which is the root element whose
        // attributes hold the suggest settings.
        XmlResourceParser xml = activity.getResources().getXml(R.xml.searchable);
        while (xml.next() != XmlResourceParser.START_TAG) {
        }
        // search_suggest_query is the path the platform's search framework appends to the suggest
        // authority; the configured selection is passed with the typed text as its only argument.
        Uri uri = Uri.parse("content://" + xml.getAttributeValue(ANDROID, "searchSuggestAuthority")
                + "/search_suggest_query");
        return activity.getContentResolver().query(uri, null,
                xml.getAttributeValue(ANDROID, "searchSuggestSelection"), new String[]{text}, null);
    }

    @Test
    public void aSuggestionOpensItsCartoonOrSeriesAndClearsTheSearch() throws Exception {
        // The catalogue is filled first so search is active and the suggestion query has titles to
        // match.
        Catalogue.fill();
        HomeActivity home = Catalogue.home();
        SearchView search = home.findViewById(R.id.search);
        search.setIconified(false);
        search.setQuery("wolf", false);
        Cursor cursor = suggestions(home, "wolf");
        // The adapter gives onSuggestionClick a row at position 0 to act on.
        search.setSuggestionsAdapter(new SimpleCursorAdapter(home, android.R.layout.simple_list_item_1, cursor,
                new String[]{"suggest_text_1"}, new int[]{android.R.id.text1}, 0));

        // Only one title in the filled catalogue matches "wolf".
        assertEquals(1, cursor.getCount());
        cursor.moveToFirst();
        assertEquals("Wolf and Hare", cursor.getString(cursor.getColumnIndex("suggest_text_1")));
        assertTrue(home.onSuggestionClick(0));

        assertTrue(Catalogue.started(home) instanceof MovieSeriesActivity);
        // Picking a suggestion clears the query and closes the search box as well as opening the
        // screen.
        assertEquals("", search.getQuery().toString());
        assertTrue(search.isIconified());
        // The provider still answers for another query after the click.
        assertFalse(suggestions(home, "paper").getCount() == 0);
    }

    @Test
    public void theEarlierSyncDialogEndingOnAClosedOrStoppedScreenDoesNotCrash() throws Exception {
        // The latch blocks AsyncTask.SERIAL_EXECUTOR, so anything queued on it behind this task
        // runs only after both screens below have been destroyed or stopped.
        CountDownLatch hold = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                // An interruption just lets the blocking task end early.
                hold.await();
            } catch (InterruptedException e) {
            }
        });
        ActivityController<HomeActivity> closed = Robolectric.buildActivity(HomeActivity.class).setup();
        new SearchActivateProgressDialog().show(closed.get().getSupportFragmentManager(), "earlier");
        // The first screen is fully destroyed with its dialog still showing.
        closed.pause().stop().destroy();
        ActivityController<HomeActivity> stopped = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = stopped.get();
        new SearchActivateProgressDialog().show(home.getSupportFragmentManager(), "earlier");
        // The second screen is stopped and has saved its state, so any fragment change made
        // afterwards comes after onSaveInstanceState.
        stopped.pause().stop().saveInstanceState(new Bundle());

        hold.countDown();
        // Releasing the latch must end with the dialog on the stopped screen gone and no exception
        // thrown.
        Wait.until(() -> home.getSupportFragmentManager().findFragmentByTag("earlier") == null);
    }
}
