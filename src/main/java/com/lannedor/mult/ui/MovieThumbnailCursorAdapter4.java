/*
 * Cursor adapter whose rows show a YouTube thumbnail for the video id in cursor column 0. newView
 * starts asynchronous initialization of each created row's thumbnail view. bindView stores the
 * current id both in the ViewHolder and as the thumbnail view's tag, and sets it on the loader
 * directly once one exists. onInitializationSuccess stores the loader keyed by thumbnail view and
 * loads whatever id the tag holds at that moment; releaseLoaders releases every stored loader.
 */
package com.lannedor.mult.ui;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubeThumbnailLoader;
import com.google.android.youtube.player.YouTubeThumbnailView;
import com.lannedor.mult.R;
import com.lannedor.mult.util.Logger;

import java.util.HashMap;
import java.util.Map;

public class MovieThumbnailCursorAdapter4 extends SimpleCursorAdapter
        implements YouTubeThumbnailView.OnInitializedListener {

    public static final String TAG = "MovieThumbnailCursorAdapter";

    /**
     * Keyed by thumbnail view; entries are added only by onInitializationSuccess.
     */
    private Map<View, YouTubeThumbnailLoader> loaders = new HashMap<>();


    public MovieThumbnailCursorAdapter4(Context context, int layout, Cursor c, String[] from, int[] to, int flags) {
        super(context, layout, c, from, to, flags);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = super.newView(context, cursor, parent);
        // Column 0 is read as the video id; here it is used only for the log line.
        String videoId = cursor.getString(0);
        Logger.d(TAG, "-- NEW VIEW for " + videoId);
        ViewHolder holder = new ViewHolder();
        holder.thumbnail = (YouTubeThumbnailView) view.findViewById(R.id.movie_image);
        // CursorAdapter calls bindView right after newView, so the thumbnail's tag already holds
        // an id by the time the asynchronous success callback reads it.
        holder.thumbnail.initialize("YOUR_YOUTUBE_API_KEY", this);
        view.setTag(holder);

        return view;
    }

    @Override
    public void bindView(View view, Context ctx, Cursor cursor) {
        try {
            Logger.d(TAG, "-- BIND VIEW  = " + view);
            ViewHolder holder = (ViewHolder) view.getTag();
            // A recycled row takes this row's video, also for a loader still initializing.
            holder.videoId = cursor.getString(0);
            // The thumbnail's tag, not the row's ViewHolder, is what onInitializationSuccess
            // reads.
            holder.thumbnail.setTag(holder.videoId);

            YouTubeThumbnailLoader loader = loaders.get(holder.thumbnail);

            // Without a loader, the id just stored in the tag is loaded later by
            // onInitializationSuccess.
            if(loader == null) {
                // The loader is still initialising
                Logger.d(TAG, "-- The loader is currently initializing");
            } else {
                // The loader is already initialised, we can update the view now
                Logger.d(TAG, "-- The loader is already initialized");
                loader.setVideo(holder.videoId);
            }

        } catch ( Exception e) {
            Logger.e(TAG, e);
        }
    }

    @Override
    public void onInitializationFailure(
            YouTubeThumbnailView thumbnailView,
            YouTubeInitializationResult result) {

    }

    @Override
    public void onInitializationSuccess(
            YouTubeThumbnailView view,
            YouTubeThumbnailLoader loader) {

        // The tag holds the id from the latest bindView for this row.
        String videoId = (String) view.getTag();

        loaders.put(view, loader);
        // Now that the loader is initialised, we need to update the view with the video we are now expecting
        view.setImageResource(R.drawable.movie_placeholder);
        loader.setVideo(videoId);

    }

    public void releaseLoaders() {
        Logger.d(TAG, "--- releaseLoaders");
        // Releases every loader gathered through successful initialization; call this once the
        // rows are no longer shown.
        for (YouTubeThumbnailLoader loader : loaders.values())
            loader.release();
    }

    class ViewHolder {
        String videoId;
        YouTubeThumbnailView thumbnail;
    }
}
