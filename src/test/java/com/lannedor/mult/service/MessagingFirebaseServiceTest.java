/*
 * Feeds Firebase data messages straight into MessagingFirebaseService.onMessageReceived and
 * inspects the service start each one causes. An update topic message becomes a MovieSyncService
 * intent carrying a parsed Movie, plus a notification that opens HomeActivity. A reload topic
 * message becomes a reload intent, and any other sender starts nothing.
 */
package com.lannedor.mult.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;
import com.lannedor.mult.data.Movie;
import com.lannedor.mult.ui.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MessagingFirebaseServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * data holds alternating keys and values, so its length must be even; earlier starts are
     * drained first so the returned intent, or null, belongs to this message alone.
     */
    private Intent receive(String from, String... data) {
        Bundle bundle = new Bundle();
        bundle.putString("from", from);
        for (int i = 0; i < data.length; i += 2) {
            bundle.putString(data[i], data[i + 1]);
        }
        while (shadowOf(app).getNextStartedService() != null) {
        }
        Robolectric.setupService(MessagingFirebaseService.class).onMessageReceived(new RemoteMessage(bundle));
        return shadowOf(app).getNextStartedService();
    }

    @Test
    public void anUpdateSyncsThePushedMovieAndNotifies() {
        // The notification title comes from "title", while both the notification text and the
        // movie's title come from "body", as the assertions on "The Red Kite" show.
        Intent sync = receive("/topics/update", "id", "v1", "title", "New cartoon", "body", "The Red Kite",
                "categoryId", "2", "duration", "600", "titleNormalized", "the red kite", "rating", "4.5",
                "likeCount", "9", "seriesNumber", "0", "seriesTitle", "The Red Kite", "description", "Kites.",
                "index_additional", "3");

        assertEquals(MovieSyncService.class.getName(), sync.getComponent().getClassName());
        assertEquals("3", sync.getStringExtra("index_additional"));
        Movie movie = (Movie) sync.getSerializableExtra("movie");
        assertEquals("v1", movie.getMovieId());
        assertEquals("The Red Kite", movie.getTitle());
        assertEquals(600, movie.getDuration());
        assertEquals(9, movie.getLikeCount());
        assertEquals("Kites.", movie.getDescription());

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is posted with id 0.
        Notification notification = shadowOf(manager).getNotification(0);
        assertEquals("New cartoon", shadowOf(notification).getContentTitle());
        assertEquals("The Red Kite", shadowOf(notification).getContentText());
        assertEquals(HomeActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void aMissingNumberStopsTheParsingThere() {
        // The id and categoryId are kept, but the given rating of 4.0 is not applied and stays
        // 0.0, because a number field ahead of it is missing from the data.
        Movie movie = (Movie) receive("/topics/update", "id", "v2", "body", "Short One", "categoryId", "1",
                "rating", "4.0").getSerializableExtra("movie");
        assertEquals("v2", movie.getMovieId());
        assertEquals("1", movie.getCategoryId());
        assertEquals(0.0, movie.getRating(), 0);
    }

    @Test
    public void aReloadReloadsAndAnotherSenderDoesNothing() {
        assertTrue(receive("/topics/reload").getBooleanExtra("reload", false));
        // A sender outside the two topics must start no service.
        assertNull(receive("123456"));
    }
}
