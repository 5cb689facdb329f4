/*
 * Shows movies from the movie content URI through a CursorLoader, filtered by category or by a
 * search query and sorted by like count or series title. onActivityCreated reads the category from
 * the arguments, picks a sort order, builds the adapter and starts loader 0, whose callback builds
 * the WHERE clause from the current query and category. When a load finishes for a sparse or not
 * yet loaded category, the fragment starts MovieSyncService with a ResultReceiver that hides the
 * progress indicator and reports network errors. The sort order, query and sync flag are written
 * to the saved-state bundle and read back on recreation.
 */
package com.lannedor.mult.ui;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.lannedor.mult.KinoApplication;
import com.lannedor.mult.R;
import com.lannedor.mult.ads.BannerController;
import com.lannedor.mult.data.Category;
import com.lannedor.mult.data.Movie;
import com.lannedor.mult.provider.KinoContent;
import com.lannedor.mult.service.MovieSyncService;
import com.lannedor.mult.util.Constants;
import com.lannedor.mult.util.FragmentHelperUtil;
import com.lannedor.mult.util.MovieUtil;
import com.lannedor.mult.util.SettingsManager;
import com.squareup.picasso.Picasso;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import timber.log.Timber;

/**
 * MoviesFragment - fragment that load and show movie lists
 * like the category list or some search list lists.
 */
public class MoviesFragment extends Fragment implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

    public static final String TAG = "MoviesFragment";

    private int categoryId = Category.ALL;
    private AbsListView gridView;
    private String query;
    private String orderBy;
    /**
     * Kept so reload and restartCursorLoader can change the selection and sort on the live loader;
     * until setupLoader runs it is null and both calls do nothing.
     */
    private CursorLoader loader;
    private MovieAdapter adapter;
    /**
     * Set by startMovieSyncService and restored from saved state, so needSyncUpdate starts at most
     * one sync for this fragment, even across rotation.
     */
    private boolean syncStarted = false;
    /**
     * Only stored and returned by its accessors; no code in this file reads it.
     */
    private boolean searchMode = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_movie_grid, null);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The sort menu is offered only on phones; on tablets onCreateOptionsMenu is not called
        // for this fragment.
        setHasOptionsMenu(!KinoApplication.isTablet());

        if (savedInstanceState != null) {
            // orderBy is restored here and again in onActivityCreated, which runs later and sets
            // the value actually used.
            orderBy = savedInstanceState.getString("order_by");
            syncStarted = savedInstanceState.getBoolean("sync_started");
            query = savedInstanceState.getString("search_query");
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // On tablets the host must be a HomeActivity for this cast; its search mode is on whenever
        // a query is set.
        if(getActivity() != null && KinoApplication.isTablet()) {
            ((HomeActivity)getActivity()).setSearchModeTablet(!TextUtils.isEmpty(query));
        }

        // Rebuilds the menu so onCreateOptionsMenu re-checks whether a query is set.
        getActivity().invalidateOptionsMenu();

        BannerController.setupBanner(getActivity(), this.getView());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // categoryId stays ALL without arguments. ALL means no category: the title is left alone
        // and needSyncUpdate never starts a sync.
        if(getArguments() != null) {
            categoryId = getArguments().getInt("category_id", Category.ALL);
        }

        Timber.d("--- categoryId = " + categoryId);

        // On first creation the most-liked movies come first; after recreation the saved order is
        // kept, so an A-Z choice survives rotation.
        if (savedInstanceState != null) {
            orderBy = savedInstanceState.getString("order_by");

        } else {
            orderBy = KinoContent.Movie.Columns.LIKE_COUNT.getName() + " DESC";
        }

        // The adapter must exist before the loader starts, because onLoadFinished swaps the cursor
        // into it; setupAdapter also needs the view from onCreateView.
        setupActionBar();

        setupCursorAdapter();
        setupLoader();
    }

    private void setupLoader() {
        // After recreation initLoader returns the existing loader with id 0, so onCreateLoader
        // runs only the first time.
        loader = (CursorLoader) getLoaderManager().initLoader(0, null, new MoviesCursorLoaderCallback());
    }

    /**
     * Sets the search text used by the next reload of the cursor.
     * Called from the fragment activity.
     *
     * @param query text to search
     */
    public void setSearchQuery(String query) {
        // Does not reload by itself; the caller must call reload for the new text to take effect.
        this.query = query;
    }

    /**
     * Method set new where parameter and restart the loader
     */
    public void reload() {
        if (loader != null) {
            // The selection is rebuilt from the current query and categoryId, then the query runs
            // again with the loader's current sort order.
            loader.setSelection(createWhereSelection());
            loader.forceLoad();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("order_by", orderBy);
        outState.putString("search_query", query);
        outState.putBoolean("sync_started", syncStarted);
        outState.putParcelable("result_receiver", syncResutlReceiver);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Start image loading after scrolling grid
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        Picasso picasso = Picasso.with(getActivity());
        // Picasso requests tagged with the activity pause during a fling and resume when the grid
        // stops or is dragged by finger.
        if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE || scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
            picasso.resumeTag(getActivity());
        } else {
            picasso.pauseTag(getActivity());
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // While a query is set no sort menu is shown, so search results keep the current orderBy.
        if (TextUtils.isEmpty(query)) {
            inflater.inflate(R.menu.fragment_movies, menu);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_sort_az:
                item.setChecked(true);
                restartCursorLoader(KinoContent.Movie.Columns.SERIES_TITLE.getName() + " ASC");
                return true;

            case R.id.menu_sort_popularity:
                item.setChecked(true);
                restartCursorLoader(KinoContent.Movie.Columns.LIKE_COUNT.getName() + " DESC");
                return true;

        }
        return super.onOptionsItemSelected(item);

    }

    /**
     * orderBy is remembered only when a loader exists, so a sort picked before setupLoader leaves
     * the saved order unchanged.
     */
    private void restartCursorLoader(String orderBy) {
        if (loader != null) {
            loader.setSortOrder(orderBy);
            loader.forceLoad();
            this.orderBy = orderBy;
        }
    }

    /**
     * The Handler binds to the looper of the thread that constructs the fragment, and
     * onReceiveResult runs there.
     */
    ResultReceiver syncResutlReceiver = new ResultReceiver(new Handler()) {

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {

            // Results arriving after the fragment is detached are dropped, since both the progress
            // dismissal and the Crouton need an activity.
            if(getActivity() != null) {

                FragmentHelperUtil.onDismissTaskProgress(MoviesFragment.this);

                // STATE_ERROR means the sync failed on the network
                if(resultCode == Constants.STATE_ERROR) {
                    Crouton.makeText(getActivity(), R.string.msg_network_problem, Style.ALERT).show();
                }
            }
        }
    };

    private void startMovieSyncService() {

        // The progress indicator shown here is dismissed only from syncResutlReceiver when the
        // service reports back.
        FragmentHelperUtil.onShowTaskProgress(MoviesFragment.this);

        Timber.d("@99@ try to start SYNC!");
        final Intent intent = new Intent(getActivity(), MovieSyncService.class);
        // The service gets the category to sync and the receiver to report to through intent
        // extras.
        intent.putExtra("category_id", categoryId);
        intent.putExtra("result_receiver", syncResutlReceiver);
        getActivity().startService(intent);
        syncStarted = true;

        Timber.d("@99@ SYNC started");
    }

    /**
     * Customize actionbar in activities
     */
    public void setupActionBar() {
        // On tablets the action bar is left to the host activity.
        if (!KinoApplication.isTablet()) {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(true);
            // ALL means no category, so the default title stays.
            if (categoryId != Category.ALL) {
                ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(Category.getTitle(categoryId, getActivity()));
            }
        }
    }

    /**
     * Init adapter for grid view with cursor.
     */
    public void setupCursorAdapter() {
        // The R.bool.movie_grid resource picks thumbnails in a grid or rows in a list; the same
        // flag goes to the adapter.
        boolean isGrid = isGrid();
        // Starts with a null cursor; rows appear when onLoadFinished swaps one in.
        adapter = new MovieCursorAdapter(getActivity(), null, isGrid ? R.layout.movie_thumbnail : R.layout.movie_list_item, true, isGrid);
        setupAdapter(adapter);
    }

    private void setupAdapter(MovieAdapter adapter) {
        gridView = (AbsListView) getView().findViewById(R.id.movie_grid);
        gridView.setAdapter((BaseAdapter) adapter);
        gridView.setOnItemClickListener(this);
        gridView.setOnScrollListener(this);
    }

    private boolean isGrid() {
        return getResources().getBoolean(R.bool.movie_grid);
    }

    /**
     * Handle click from grid view
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        try {
            // Any exception while reading the row or opening the detail screen is logged, and the
            // click is ignored.
            Movie movie = adapter.getMovie(position);
            MovieUtil.openMovieDetailOrSeries((AppCompatActivity) getActivity(), movie);
        } catch (Exception e) {
            Timber.e(e, "Error loading movie from cursor");
        }
    }

    /**
     * Create sql statement for cursor loader
     *
     * @return sql statement
     */
    private String createWhereSelection() {
        String where;
        // For a query such as Bob's the clause becomes series number <2 AND normalized title like
        // '%Bob''s%'; without one, for category 7, it becomes series number <2 AND category=7.
        if (!TextUtils.isEmpty(query)) {
            // escape quotes so the search text stays inside the SQL literal
            String escapedQuery = query.replace("'", "''");
            where = KinoContent.Movie.Columns.SERIES_NUMBER.getName() + "<2 AND " + KinoContent.Movie.Columns.TITLE_NORMALIZED.getName() + " like '%" + escapedQuery + "%'";
        } else {
            where = KinoContent.Movie.Columns.SERIES_NUMBER.getName() + "<2 AND " + KinoContent.Movie.Columns.CATEGORY.getName() + "=" + categoryId;
        }
        return where;
    }

    public boolean isSearchMode() {
        return searchMode;
    }

    public void setSearchMode(boolean searchMode) {
        this.searchMode = searchMode;
    }

    /**
     * Callback for cursor loader to manage results.
     */
    class MoviesCursorLoaderCallback implements LoaderManager.LoaderCallbacks<Cursor> {

        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            // The selection and sort are read from the fragment's fields when the loader is first
            // created.
            return new CursorLoader(getActivity(), KinoContent.Movie.CONTENT_URI, null, createWhereSelection(), null, orderBy);
        }


        /**
         * A sync runs only when browsing a real category with no query, at most once a screen, and
         * only if the data is sparse or the category is not marked as loaded.
         */
        private boolean needSyncUpdate(boolean isEmptyData) {
            return !syncStarted && TextUtils.isEmpty(query)
                    && categoryId != Category.ALL
                    && (isEmptyData || !SettingsManager.checkCategoryLoaded(getActivity(), categoryId));
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
            // Fewer than five rows counts as sparse: with 4 rows a sync may start, and if none
            // starts the empty view is attached.
            boolean isEmptyData = (data == null || data.getCount() < 5);
            if (needSyncUpdate(isEmptyData)) {

                ((MovieCursorAdapter) adapter).swapCursor(data);
                startMovieSyncService();

            } else {

                ((MovieCursorAdapter) adapter).swapCursor(data);

                if(isEmptyData) {
                    // AbsListView shows the empty view only when the adapter has no rows, so with
                    // 1 to 4 rows the list still shows them.
                    gridView.setEmptyView(getView().findViewById(R.id.empty_message));
                }
            }
        }
        @Override
        public void onLoaderReset(Loader<Cursor> loader) {
            ((MovieCursorAdapter) adapter).swapCursor(null);
        }
    }
}
