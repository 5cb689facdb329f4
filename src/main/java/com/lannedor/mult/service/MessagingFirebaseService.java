/*
 * Receives push messages and routes them by sender topic. An update message starts
 * MovieSyncService with the pushed movie and its index_additional value, then shows a
 * notification. A reload message starts the same service with only the reload flag. Messages with
 * an empty sender, or one matching neither channel, are ignored, and the movie is rebuilt field by
 * field from the message data map.
 */
package com.lannedor.mult.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.lannedor.mult.R;
import com.lannedor.mult.data.Movie;
import com.lannedor.mult.ui.HomeActivity;
import com.lannedor.mult.util.Logger;

import java.util.Map;

public class MessagingFirebaseService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        String from = remoteMessage.getFrom();

        if (!TextUtils.isEmpty(from)) {
            // The update channel is tested first, so a sender string containing both channel names
            // takes the update path.
            if (from.contains(getResources().getString(R.string.chanel_update))) {
                Intent intentService = new Intent(getApplicationContext(), MovieSyncService.class);
                intentService.putExtra("index_additional", remoteMessage.getData().get("index_additional"));
                intentService.putExtra("movie", parseMovieFromMessage(remoteMessage.getData()));
                startService(intentService);

                // notify if there is new movie
                startMovieNotification(remoteMessage);
            } else if (from.contains(getResources().getString(R.string.chanel_reload))) {
                Intent intentService = new Intent(getApplicationContext(), MovieSyncService.class);
                intentService.putExtra("reload", true);
                startService(intentService);
            }
        }
    }

    private Movie parseMovieFromMessage(Map<String, String> data) {
        Movie movie = new Movie();
        // Fields are set in order, so a parse failure such as a non-numeric duration leaves id,
        // title and category set but skips duration and every later field; the partly filled movie
        // is still returned.
        try {
            movie.setMovieId(data.get("id"));
            movie.setTitle(data.get("body"));
            movie.setCategoryId(data.get("categoryId"));
            movie.setDuration(Integer.parseInt(data.get("duration")));
            movie.setTitleNormalized(data.get("titleNormalized"));
            movie.setRating(Double.parseDouble(data.get("rating")));
            movie.setLikeCount(Integer.parseInt(data.get("likeCount")));
            movie.setSeriesNumber(Integer.parseInt(data.get("seriesNumber")));
            movie.setSeriesTitle(data.get("seriesTitle"));
            movie.setDescription(data.get("description"));
        } catch(Exception e) {
            Logger.e("", e);
        }
        return movie;
    }

    private void startMovieNotification(RemoteMessage remoteMessage) {
        Intent intent = new Intent(this, HomeActivity.class);
        // Request code 0 with FLAG_ONE_SHOT means the pending intent can be sent only once;
        // tapping the notification opens HomeActivity.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                intent, PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(remoteMessage.getData().get("title"))
                .setContentText(remoteMessage.getData().get("body"))
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // The notification id is fixed at 0, so each new movie notification replaces the previous
        // one instead of stacking.
        notificationManager.notify(0, notificationBuilder.build());
    }
}
