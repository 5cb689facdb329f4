/*
 * Fills the local movie content provider from a MongoDB database read through Morphia, or inserts
 * a single movie handed over in the intent. An intent with the reload flag first deletes every
 * movie row. An intent carrying a movie inserts only that movie. Otherwise movies are queried,
 * optionally from an index_additional value upward, and bulk inserted. Progress goes out on the
 * default EventBus as ProgressEvent values 50, 75 and 100, or -1 on failure, and the final state
 * reaches the caller's ResultReceiver through the base class.
 */
package com.lannedor.mult.service;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.lannedor.mult.R;
import com.lannedor.mult.data.Category;
import com.lannedor.mult.data.Movie;
import com.lannedor.mult.event.ProgressEvent;
import com.lannedor.mult.provider.KinoContent;
import com.lannedor.mult.util.Constants;
import com.lannedor.mult.util.Logger;
import com.lannedor.mult.util.ResultCode;
import com.lannedor.mult.util.SettingsManager;
import com.mongodb.MongoClient;
import com.mongodb.MongoClientURI;

import de.greenrobot.event.EventBus;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.mongodb.morphia.Datastore;
import org.mongodb.morphia.Morphia;
import org.mongodb.morphia.query.Query;

import timber.log.Timber;

public class MovieSyncService extends BaseIntentService {
    private static final String TAG = "MovieSyncService";

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        Timber.d("@99@ SERVICE STARTED");
        String indexAdditional = intent.getStringExtra("index_additional");
        boolean isReload = intent.getBooleanExtra("reload", false);
        // The delete runs ahead of the try block, so rows are cleared before the load starts and
        // stay cleared if the load then fails.
        if (isReload) doRemoveMovies(getApplicationContext());
        try {
            Movie movie = (Movie)intent.getSerializableExtra("movie");
            // A pushed movie takes precedence: no database query runs, and the result is still
            // STATE_FINISHED even when insertMovie skips a movie with an empty id.
            if (movie != null) {
                insertMovie(movie);
            } else {
                loadDataFromComposeDb(Category.ALL, indexAdditional);
            }

            // Only a full load, with no pushed movie and no indexAdditional, marks all categories
            // (Category.ALL) as loaded.
            if (movie == null && TextUtils.isEmpty(indexAdditional)) SettingsManager.setCategoryLoaded(getApplicationContext(), Category.ALL);

            // On success, progress reaches 100 and STATE_FINISHED is sent. On failure, progress is
            // -1 and STATE_ERROR is sent with ERROR_NETWORK.
            publishProgress(100);
            sendResult(intent, Constants.STATE_FINISHED, Bundle.EMPTY);
            stopSelf();
        } catch (Exception e) {
            Timber.e(e, "@99@ error ");
            publishProgress(-1);
            sendErrorResult(intent, Constants.STATE_ERROR, ResultCode.ERROR_NETWORK);
        }
    }

    private String createDbUri() {
        return getString(R.string.mongo_uri);
    }

    /**
     * A categoryId of Category.ALL means no category filter. Any other value is compared as a
     * string through String.valueOf.
     */
    private void loadDataFromComposeDb(int categoryId, String indexAdditional) throws Exception {
        Timber.d("@99@ start db READ");
        MongoClientURI dbUri = new MongoClientURI(createDbUri());
        MongoClient dbClient = null;
        try {
            dbClient = new MongoClient(dbUri);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Morphia morphia = new Morphia();
        morphia.map(Movie.class);
        Datastore datastore = morphia.createDatastore(dbClient, dbUri.getDatabase());
        Query<Movie> query = datastore.createQuery(Movie.class);
        if (categoryId == Category.ALL) {
            Timber.d("@99@ LOAD ALL CATEGORIES");
        } else {
            Timber.d("@99@ LOAD CATEGORY " + categoryId);
            query.field("categoryId").equal(String.valueOf(categoryId));
        }
        try {
            if (!TextUtils.isEmpty(indexAdditional)) {
                // An index_additional of "120" keeps movies whose indexAdditional is at least 120.
                // A non-numeric value throws inside this try, so the filter is dropped and the
                // unfiltered set is loaded.
                query.field("indexAdditional").greaterThanOrEq(Integer.valueOf(indexAdditional));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        List<Movie> movies;
        try {
            movies = query.asList();
        } finally {
            // The client is closed whether or not the query succeeds; the movies are already in
            // the returned list by then.
            dbClient.close();
        }
        Timber.d("@99@ movies " + movies.size());
        int i = 0;
        // There is one ContentValues per movie, in query order; an empty result gives a
        // zero-length array for bulkInsert.
        ContentValues[] items = new ContentValues[movies.size()];
        publishProgress(50);
        for (Movie movie : movies) {
            items[i++] = movie.asContentValues();
        }
        publishProgress(75);
        // Rows go in through the provider's bulkInsert, and the returned count is only logged.
        int count = getApplicationContext().getContentResolver().bulkInsert(KinoContent.Movie.CONTENT_URI, items);
        Timber.d("@99@ inserted rows count = " + count);
    }

    private void pushMoviesToComposeDb(ArrayList<Movie> movies) {
        Timber.d("@22@ start db save");
        MongoClientURI dbUri = new MongoClientURI(createDbUri());
        MongoClient dbClient = null;
        try {
            dbClient = new MongoClient(dbUri);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Morphia morphia = new Morphia();
        morphia.map(Movie.class);
        // Saves the whole list through Morphia to the same database the read path uses, then
        // closes the client in the finally block.
        Datastore datastore = morphia.createDatastore(dbClient, dbUri.getDatabase());
        try {
            datastore.save(movies);
        } finally {
            dbClient.close();
        }
        Timber.d("@22@ db saved OK");
    }

    /**
     * Posts on the default EventBus, so every registered ProgressEvent subscriber sees the value;
     * the service keeps no progress state of its own.
     */
    private void publishProgress(int value) {
        EventBus.getDefault().post(new ProgressEvent(value));
    }

    private void doRemoveMovies(Context ctx) {
        Logger.d(TAG, "@99@ Remove all records");
        ctx.getContentResolver().delete(KinoContent.Movie.CONTENT_URI, null, null);
    }

    private void insertMovie(Movie movie) throws Exception {
        // A movie without an id is skipped without any error.
        if (!TextUtils.isEmpty(movie.getMovieId())) {
            getApplicationContext().getContentResolver().insert(KinoContent.Movie.CONTENT_URI, movie.asContentValues());
            Timber.d("@99@ movie inserted  ! " + movie.getMovieId());
        }
    }
}
