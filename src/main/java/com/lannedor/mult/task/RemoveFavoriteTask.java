/*
 * Clears the favorite flag of the one movie row whose id matches the string passed to execute, on
 * a background thread. It calls back the owning fragment on the UI thread only when the update
 * raised no exception. Unlike the add task, it always writes 0 instead of toggling, and it leaves
 * the favorite timestamp untouched.
 */
package com.lannedor.mult.task;

import android.content.ContentValues;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;

import com.lannedor.mult.provider.KinoContent;
import com.lannedor.mult.util.Logger;

public class RemoveFavoriteTask extends AsyncTask<String, Void, Boolean>
{
    public static final String TAG = "RemoveFavoriteTask";
    private Fragment fragment;
    
    public RemoveFavoriteTask(Fragment fragment)
    {
        this.fragment = fragment;
    }
    
    @Override
    protected Boolean doInBackground(String... params)
    {
        try
        {
            String movieId = params[0];
            ContentValues values = new ContentValues();
            values.put(KinoContent.Movie.Columns.IS_FAVORITE.getName(), "0");
            fragment.getActivity().getContentResolver().update(KinoContent.Movie.CONTENT_URI, values,
                    KinoContent.Movie.Columns.ID.getName() + "=?", new String[] { movieId });
        }
        catch(Exception e)
        {
            Logger.e(TAG, e);
            // Failures are logged and yield false, which keeps onPostExecute from calling back.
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
            ((Callback) fragment).onRemoveFavoriteTaskResult();
        }
    }
    
    public interface Callback
    {
        void onRemoveFavoriteTaskResult();
    }
}
