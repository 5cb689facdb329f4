/*
 * Array-backed adapter whose rows show a YouTube thumbnail for each movie id. Each newly created
 * row starts asynchronous initialization of its thumbnail view. Until onInitializationSuccess
 * stores that view's loader in the loaders map, the wanted video id waits in the row's ViewHolder;
 * after that, ids are set on the loader directly. releaseLoaders releases every loader collected
 * so far.
 */
package com.lannedor.mult.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubeThumbnailLoader;
import com.google.android.youtube.player.YouTubeThumbnailView;
import com.lannedor.mult.R;
import com.lannedor.mult.data.Movie;
import com.lannedor.mult.util.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MovieThumbnailAdapter extends ArrayAdapter<Movie>
        implements YouTubeThumbnailView.OnInitializedListener {

    public static final String TAG = "MovieThumbnailAdapter";

    /**
     * Keyed by thumbnail view, the same key that getView looks up and that the success callback
     * stores. An entry is added only on success, so a row whose initialization fails never gets
     * one.
     */
    private Map<View, YouTubeThumbnailLoader> loaders = new HashMap<>();

    public MovieThumbnailAdapter(Context context, int textViewResourceId,
                                 List<Movie> items) {
        super(context, textViewResourceId, items);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        Movie item = getItem(position);
        String videoId = item.getMovieId();

        if (view == null) {
            view = newView(videoId);
            ViewHolder holder = (ViewHolder) view.getTag();
            // Initialization starts once per created row; recycled rows reuse their thumbnail
            // view's existing or pending loader.
            holder.thumbnail.initialize("YOUR_YOUTUBE_API_KEY", this);
        } else {
            ViewHolder holder = (ViewHolder) view.getTag();
            YouTubeThumbnailLoader loader = loaders.get(holder.thumbnail);

            // No loader yet means initialization is pending, so the id is stored for the callback.
            // For example, a row created for A and recycled for B before success ends up loading
            // B.
            if (loader == null) {
                // The loader is still initialising, update the view holder
                holder.videoId = videoId;
            } else {
                // The loader is already initialised, we can update the view now
                loader.setVideo(videoId);
            }
        }

        return view;
    }

    private View newView(String videoId) {
        // The row is inflated without a parent, and the list sizes it when it is attached.
        View view = View.inflate(getContext(), R.layout.movie_thumbnail, null);
        ViewHolder holder = new ViewHolder();
        holder.videoId = videoId;
        holder.thumbnail = (YouTubeThumbnailView) view.findViewById(R.id.movie_image);
        // onInitializationSuccess reads the holder from the thumbnail view's own tag.
        holder.thumbnail.setTag(holder);
        // The row and its thumbnail share one holder object, so ids written by getView are the
        // ones the success callback reads.
        view.setTag(holder);

        return view;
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

        // This is the id from the latest getView for this row, which is not necessarily the one it
        // was created for.
        String videoId = ((ViewHolder) view.getTag()).videoId;

        loaders.put(view, loader);
        // Now that the loader is initialised, we need to update the view with the video we are now expecting
        view.setImageResource(R.drawable.movie_placeholder);
        loader.setVideo(videoId);

    }

    public void releaseLoaders() {
        Logger.d(TAG, "--- releaseLoaders");
        // Call this once the rows are no longer shown; it releases every loader gathered through
        // successful initialization.
        for (YouTubeThumbnailLoader loader : loaders.values()) {
            loader.release();
        }
    }

    /**
     * videoId holds the pending id until the thumbnail's loader exists.
     */
    class ViewHolder {
        String videoId;
        YouTubeThumbnailView thumbnail;
    }
}
