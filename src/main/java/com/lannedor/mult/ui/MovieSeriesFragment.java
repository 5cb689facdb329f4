/*
 * Lists every movie that shares the series title of the "movie" argument, ordered by series
 * number, in whichever grid or list the inflated layout contains. onCreate reads the movie and
 * chooses the layout from isManySeriesMovie. onActivityCreated wires the adapter and the header
 * views, then starts a cursor loader whose results are swapped into the adapter. Tapping a row
 * plays it. Long-pressing opens FavoriteDialog, which calls back into this fragment through its
 * target fragment to play the movie or toggle its favorite flag. On non-tablets, tapping the
 * description opens it in DescriptionDialog.
 */
package com.lannedor.mult.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.SimpleCursorAdapter;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannedor.mult.KinoApplication;
import com.lannedor.mult.R;
import com.lannedor.mult.ads.BannerController;
import com.lannedor.mult.data.Movie;
import com.lannedor.mult.provider.KinoContent;
import com.lannedor.mult.task.AddFavoriteTask;
import com.lannedor.mult.util.Logger;
import com.lannedor.mult.util.MovieUtil;
import com.lannedor.mult.util.UIUtils;
import com.squareup.picasso.Picasso;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;

import org.lucasr.twowayview.TwoWayView;

public class MovieSeriesFragment extends Fragment implements
        AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener,
        AddFavoriteTask.Callback {

    public final static String TAG = "MoviesFragment";

    private Movie movie;
    private SimpleCursorAdapter adapter;

    /**
     * Set in onCreate, which runs before onCreateView, so the argument movie decides which layout
     * is inflated.
     */
    private boolean isSeriesMany = false;
    /**
     * Set true in onCreate and reset to false at the end of the first onActivityCreated.
     */
    private boolean firstStart = false;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Many-series movies get fragment_movie_series_many, all others get fragment_movie_series.
        return inflater.inflate(isSeriesMany ? R.layout.fragment_movie_series_many : R.layout.fragment_movie_series, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A retained instance keeps movie, isSeriesMany and the adapter across configuration
        // changes.
        setRetainInstance(true);

        setHasOptionsMenu(true);
        firstStart = true;

        movie = (Movie) getArguments().getSerializable("movie");
        // The movie must be present here; a missing argument makes this line throw.
        isSeriesMany = movie.isManySeriesMovie();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (savedInstanceState == null) {
            KinoApplication.trackAnalytics(TAG);
        }

        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The adapter has to exist before initLoader, because the loader can deliver a cursor to
        // onLoadFinished (which calls adapter.swapCursor) as soon as it is registered.
        setupAdapter();
        setupViews();

        // Loader id 0 with no args. If a loader with this id already exists, initLoader reuses it
        // and delivers its last cursor instead of creating a new one.
        getLoaderManager().initLoader(0, null, new MovieSeriesCursorLoaderCallback());

        if (firstStart) {
            firstStart = false;
        }
    }

    private void setupAdapter() {
        // The adapter starts with no cursor, and rows appear once the loader swaps one in.
        adapter = new MovieCursorAdapter(getActivity(), null,
                R.layout.movie_series_thumbnail, false, true);

        // Three ids are tried in order (series_grid, series_grid_sticky, series_list), and the
        // inflated layout decides which one exists.
        View listView = getView().findViewById(R.id.series_grid);

        if (listView == null) {
            listView = getView().findViewById(R.id.series_grid_sticky);
        }

        // The last fallback, series_list, is treated as a TwoWayView with a 20 dip item margin and
        // horizontal fading edges. A sticky-header grid instead has its headers made non-sticky.
        if (listView == null) {
            listView = getView().findViewById(R.id.series_list);
            ((TwoWayView) listView).setItemMargin(UIUtils.getPixelsForDip(getActivity(), 20));
            ((TwoWayView) listView).setHorizontalFadingEdgeEnabled(true);
        } else if (listView instanceof StickyGridHeadersGridView) {
            ((StickyGridHeadersGridView) listView).setAreHeadersSticky(false);
        }

        ((AdapterView) listView).setAdapter(adapter);
        ((AdapterView) listView).setOnItemClickListener(this);
        ((AdapterView) listView).setOnItemLongClickListener(this);
    }

    /**
     * Returns null when there is no adapter or when reading the row fails, for example for a
     * position the cursor cannot reach; the exception is logged, not rethrown.
     */
    private Movie getMovie(int position) {
        Movie movie = null;
        if (adapter != null) {
            try {
                Cursor cursor = (Cursor) adapter.getItem(position);
                movie = Movie.createFromCursor(cursor);
            } catch (Exception e) {
                Logger.e(TAG, "Error loading movie from cursor", e);
            }
        }

        return movie;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Plays whatever getMovie returns for the tapped row, which may be null.
        startMovie(getMovie(position));
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        showFavoriteDialog(position);
        // Returning true consumes the long press, so no item click follows it.
        return true;
    }

    private void startMovie(Movie movie) {
        MovieUtil.startMovie(getActivity(), movie);
    }

    /**
     * Called from FavoriteDialog with the movie read from the long-pressed row.
     */
    private void updateFavorite(Movie movie) {
        new AddFavoriteTask(this).execute(movie);
    }

    @Override
    public void onAddFavoriteTaskResult() {

    }

    private void showFavoriteDialog(int position) {
        FavoriteDialog dialog = new FavoriteDialog();
        // FavoriteDialog reaches this fragment through getTargetFragment, so the target must be
        // set before the dialog is shown.
        dialog.setTargetFragment(this, 0);

        Bundle args = new Bundle();
        // The row's movie is read from the cursor now and kept in the dialog arguments, so it
        // survives recreation of the dialog.
        args.putSerializable("movie", getMovie(position));
        dialog.setArguments(args);

        dialog.show(getActivity().getSupportFragmentManager(), "dialog1");
    }

    private void showDescriptionDialog(String description) {
        DescriptionDialog dialog = new DescriptionDialog();
        dialog.setParentFragmentId(getId());

        Bundle args = new Bundle();
        args.putString("movie_desc", movie.getDescription());
        dialog.setArguments(args);

        dialog.show(getActivity().getSupportFragmentManager(), "dialog2");
    }

    private void setupViews() {
        // Without a movie or a live activity, the header views stay as inflated.
        if (movie == null || getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        TextView txtTitle = (TextView) getView().findViewById(R.id.txt_series_title);
        txtTitle.setText(movie.getSeriesTitle());

        // Only tablet layouts get the banner.
        if (KinoApplication.isTablet()) {
            BannerController.setupBanner(getActivity(), getView());
        }

        View imgMovie = getView().findViewById(R.id.img_series);
        // img_series and txt_series_description exist only in some layouts, so each one is bound
        // only when found.
        if (imgMovie != null) {
            String urlImage = getView().getContext().getString(R.string.url_thumbnail, movie.getMovieId());
            Picasso.with(getActivity())
                    .load(urlImage)
                    .placeholder(R.drawable.movie_placeholder)
                    .into((ImageView) imgMovie);
        }

        View txtDesc = getView().findViewById(R.id.txt_series_description);
        if (txtDesc != null) {
            ((TextView) txtDesc).setText(movie.getDescription());

            // On non-tablets, the description view opens the full text in a dialog when tapped.
            if (!KinoApplication.isTablet()) {
                txtDesc.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showDescriptionDialog(movie.getDescription());
                    }
                });
            }
        }
    }

    /**
     * Loads the series rows for the adapter and hands over or drops cursors as the loader delivers
     * or resets them.
     */
    class MovieSeriesCursorLoaderCallback implements LoaderManager.LoaderCallbacks<Cursor> {

        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {

            // Selects rows whose series title equals a bound argument, so the title never needs
            // quoting inside the SQL.
            String whereSelection = KinoContent.Movie.Columns.SERIES_TITLE.getName() + "=?";
            // String.valueOf turns a null title into the text "null", which is then matched
            // literally.
            String[] whereArgs = new String[]{String.valueOf(movie.getSeriesTitle())};
            // A null projection returns all columns; the rows are sorted ascending by the series
            // number column.
            return new CursorLoader(getActivity(), KinoContent.Movie.CONTENT_URI,
                    null, whereSelection, whereArgs, KinoContent.Movie.Columns.SERIES_NUMBER.getName());
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
            // swapCursor does not close the old cursor, because the loader owns and closes the
            // cursors it delivers.
            adapter.swapCursor(data);
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {
            // The reference is dropped before the loader closes the cursor, so the adapter never
            // reads a closed one.
            adapter.swapCursor(null);
        }
    }

    /**
     * Two-item menu for a long-pressed row: item 0 plays the movie, and item 1 adds it to or
     * removes it from watch-later, depending on its current favorite flag.
     */
    public static class FavoriteDialog extends BaseDialogFragment {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final Movie movie = (Movie) getArguments().getSerializable("movie");
            // The target must be a MovieSeriesFragment, as set in showFavoriteDialog; any other
            // target fails this cast.
            final MovieSeriesFragment parentFragment = (MovieSeriesFragment) getTargetFragment();

            return new AlertDialog.Builder(getActivity())
                    .setItems(new String[]{getString(R.string.watch), getString(movie.isFavorite() ? R.string.remove_watch_later : R.string.add_watch_later)},
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    // whichButton is the index of the tapped item, so 0 means
                                    // watch and any other index means the favorite toggle.
                                    if (whichButton == 0) {
                                        parentFragment.startMovie(movie);
                                    } else {
                                        parentFragment.updateFavorite(movie);
                                    }
                                }
                            }
                    )
                    .create();
        }
    }

    /**
     * Shows the "movie_desc" argument as the message, with a close button; back or an outside tap
     * also cancels it.
     */
    public static class DescriptionDialog extends BaseDialogFragment {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            String desc = getArguments().getString("movie_desc");

            return new AlertDialog.Builder(getActivity())
                    .setMessage(desc)
                    .setCancelable(true)
                    .setPositiveButton(R.string.close, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }
                    )
                    .create();
        }
    }
}
