/*
 * Toggles a movie's favorite flag on a background thread. It writes the inverse of the movie's
 * current flag, plus the current time, into the movie row matched by id through the fragment's
 * content resolver. Then, on the UI thread, it notifies the fragment if the fragment implements
 * Callback and the update did not throw.
 */
package com.lannedor.mult.task;

import android.content.ContentValues;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;

import com.lannedor.mult.data.Movie;
import com.lannedor.mult.provider.KinoContent;
import com.lannedor.mult.util.Logger;

public class AddFavoriteTask extends AsyncTask<Movie, Void, Boolean>
{
    public static final String TAG = "WatchLaterTask";
    private Fragment fragment;
    
    public AddFavoriteTask(Fragment fragment)
    {
        this.fragment = fragment;
    }
    
    @Override
    protected Boolean doInBackground(Movie... params)
    {
        try
        {
            Movie movie = params[0];
            ContentValues values = new ContentValues();
            // The negation comes from the passed Movie object, not from a fresh read of the row,
            // so a movie already marked favorite gets unmarked.
            values.put(KinoContent.Movie.Columns.IS_FAVORITE.getName(), !movie.isFavorite());
            values.put(KinoContent.Movie.Columns.IS_FAVORITE_TIME.getName(), System.currentTimeMillis());
            fragment.getActivity().getContentResolver().update(KinoContent.Movie.CONTENT_URI, values,
                    KinoContent.Movie.Columns.ID.getName() + "=?", new String[] { movie.getMovieId() });
        }
        catch(Exception e)
        {
            Logger.e(TAG, e);
            // Any failure, such as an empty params array or a detached fragment whose activity is
            // null, is logged and turned into false so no callback fires.
            return false;
        }
        return true;
    }
    
    @Override
    protected void onPostExecute(Boolean result)
    {
        super.onPostExecute(result);
        if (fragment != null && result && fragment instanceof Callback)
        {
            ((Callback) fragment).onAddFavoriteTaskResult();
        }
    }
    
    public interface Callback
    {
        void onAddFavoriteTaskResult();
    }
}
