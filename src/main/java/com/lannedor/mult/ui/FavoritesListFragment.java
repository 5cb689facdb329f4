/*
 * Shows the movies whose favorite flag is 1 in a grid, loaded through a CursorLoader sorted by the
 * time each was marked. A tap plays a movie, and a long press offers play or remove. The
 * long-press dialog keeps this fragment as its target, together with the row position, and calls
 * back into startMovie or removeFavorite. Removal runs RemoveFavoriteTask, whose callback forces
 * loader 0 to reload so the row disappears. Picasso loading is paused during a fling and resumed
 * otherwise.
 */
package com.lannedor.mult.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;

import com.lannedor.mult.KinoApplication;
import com.lannedor.mult.R;
import com.lannedor.mult.ads.BannerController;
import com.lannedor.mult.data.Movie;
import com.lannedor.mult.provider.KinoContent;
import com.lannedor.mult.task.RemoveFavoriteTask;
import com.lannedor.mult.util.Logger;
import com.lannedor.mult.util.MovieUtil;
import com.squareup.picasso.Picasso;

public class FavoritesListFragment extends Fragment implements AbsListView.OnScrollListener,
        AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener,
        RemoveFavoriteTask.Callback
{
    public static final String TAG = "FavoritesListFragment";
    private MovieCursorAdapter         adapter; 

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_movie_grid, null);
        // The banner is set up only on tablets.
        if (KinoApplication.isTablet())
        {
            BannerController.setupBanner(getActivity(), view);
        }
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // Tracked only on first creation, not after recreation from saved state.
        if (savedInstanceState == null)
        {
            KinoApplication.trackAnalytics(TAG);
        }
        // The adapter must exist before the loader starts, because onLoadFinished writes into it.
        // setupAdapter also needs getView, which is available here after onCreateView.
        setupAdapter();
        // Loader id 0 is also the one onRemoveFavoriteTaskResult reloads.
        getLoaderManager().initLoader(0, null, new MoviesCursorLoaderCallback());
    }
    
    @Override
    public void onPause()
    {
        super.onPause();
    }
    
    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    class MoviesCursorLoaderCallback implements LoaderManager.LoaderCallbacks<Cursor>
    {
        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args)
        {
            // The literal 1 selects favorite rows. No sort direction is given, so SQLite orders
            // ascending by IS_FAVORITE_TIME and the earliest marked movie comes first.
            String whereSelection = KinoContent.Movie.Columns.IS_FAVORITE.getName() + "=1";
            return new CursorLoader(getActivity(), KinoContent.Movie.CONTENT_URI, null, whereSelection, null,
                    KinoContent.Movie.Columns.IS_FAVORITE_TIME.getName());
        }
        
        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor data)
        {
            // swapCursor returns the old cursor without closing it, leaving the loader to manage
            // cursor lifetimes.
            adapter.swapCursor(data);
        }
        
        @Override
        public void onLoaderReset(Loader<Cursor> loader)
        {
            // Drops the adapter's reference before the loader releases the cursor.
            adapter.swapCursor(null);
        }
    }
    
    @Override
    public void onScrollStateChanged(AbsListView listView, int scrollState)
    {
        Picasso picasso = Picasso.with(getActivity());
        // Loading runs while the grid is idle or finger-scrolled and pauses only during a fling.
        // Pause and resume act on requests tagged with the activity.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                || scrollState == SCROLL_STATE_TOUCH_SCROLL)
        {
            picasso.resumeTag(getActivity());
        }
        else
        {
            picasso.pauseTag(getActivity());
        }
    }
    
    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount,
            int totalItemCount)
    {
        
    }

    public void setupAdapter()
    {
        // The movie_grid boolean resource picks the thumbnail or list-row layout per
        // configuration. The cursor starts null until onLoadFinished supplies one.
        boolean isGrid = getResources().getBoolean(R.bool.movie_grid);
        adapter = new MovieCursorAdapter(getActivity(), null, 
                isGrid ? R.layout.movie_thumbnail : R.layout.movie_list_item,
                false, isGrid);
        
        // The same GridView receives the adapter and all three listeners, whichever layout is
        // chosen.
        GridView mGridView = (GridView) getView().findViewById(R.id.movie_grid);
        mGridView.setAdapter(adapter);
        mGridView.setOnItemClickListener(this);
        mGridView.setOnItemLongClickListener(this);
        mGridView.setOnScrollListener(this);
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id)
    {
        startMovie(position);
    }
    
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
    {
        // Create and show the dialog.
        FavoriteDialog dialog = new FavoriteDialog();
        // The target fragment lets the dialog call back into this instance, and the fragment
        // manager restores the target after recreation.
        dialog.setTargetFragment(this, 0);
        Bundle args = new Bundle();
        // The position is stored as a boxed Integer, which getInt reads back in the dialog.
        args.putSerializable("position", position);
        dialog.setArguments(args);
        dialog.show(getActivity().getSupportFragmentManager(), "dialog1");
        return true;
    }
    
    private void startMovie(int position)
    {
        try
        {
            // Any failure reading the row or launching the movie is logged rather than thrown.
            Cursor cursor = (Cursor)adapter.getItem(position);
            Movie movie = Movie.createFromCursor(cursor);
            MovieUtil.startMovie(getActivity(), movie);
        }
        catch (Exception e)
        {
            Logger.e(TAG, "Error loading movie from cursor", e);
        }
    }
    
    private void removeFavorite(int position)
    {
        Cursor cursor = (Cursor)adapter.getItem(position);
        // The id column is looked up by name, and this id string becomes the selection argument in
        // RemoveFavoriteTask.
        String movieId = cursor.getString(cursor.getColumnIndex(KinoContent.Movie.Columns.ID.getName()));
        new RemoveFavoriteTask(this).execute(movieId);
    }

    @Override
    public void onRemoveFavoriteTaskResult()
    {
        // Forces a fresh query so the removed movie drops out of the grid.
        getLoaderManager().getLoader(0).forceLoad();
    }
    
    /**
     * Searches for the video id in the YouTube app by restricting an ACTION_SEARCH intent to that
     * package. startActivity throws ActivityNotFoundException if the app is not installed.
     */
    public static void startYoutubeApp(Activity activity, String videoId)
    {
        Intent intent = new Intent(Intent.ACTION_SEARCH);
        intent.setPackage("com.google.android.youtube");
        intent.putExtra("query", videoId);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }
    
    /**
     * Long-press menu for one favorite: item 0 plays the movie and item 1 removes it.
     */
    public static class FavoriteDialog extends BaseDialogFragment
    {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState)
        {
            // Both the position and the owning list come from state the framework restores, the
            // arguments and the target fragment, so they survive recreation.
            final int position = getArguments().getInt("position");
            final FavoritesListFragment parentFragment = (FavoritesListFragment)getTargetFragment();
            return new AlertDialog.Builder(getActivity())
                    .setItems(
                            new String[] { getString(R.string.watch), getString(R.string.remove_watch_later) },
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int whichButton)
                                {
                                    // Only two items exist, so any index other than 0 is the
                                    // remove item.
                                    if (whichButton == 0)
                                    {
                                        parentFragment.startMovie(position);
                                    }
                                    else
                                    {
                                        parentFragment.removeFavorite(position);
                                    }
                                }
                            }).create();
        }
    }
}
