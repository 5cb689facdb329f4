/*
 * Shows one movie passed in the "movie" argument: its thumbnail, title, description, rating and
 * duration, a watch button and, on non-tablets, a favorites menu item. onCreate reads the movie,
 * and onActivityCreated fills the views once the fragment's view exists. The options menu shows
 * the movie's favorite flag as its icon. Choosing the item runs AddFavoriteTask, and the task's
 * callback inverts the in-memory flag and redraws the icon, so the local Movie is the only state
 * the menu reads.
 */
package com.lannedor.mult.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannedor.mult.KinoApplication;
import com.lannedor.mult.R;
import com.lannedor.mult.data.Movie;
import com.lannedor.mult.task.AddFavoriteTask;
import com.lannedor.mult.util.MovieUtil;
import com.lannedor.mult.util.UIUtils;
import com.lannedor.mult.util.Utils;
import com.squareup.picasso.Picasso;

import org.apache.commons.lang3.time.DurationFormatUtils;

public class MovieDetailFragment extends Fragment implements
        AddFavoriteTask.Callback {

    public final static String TAG = "MovieDetailFragment";

    private Movie movie;

    /**
     * Set true in onCreate and reset to false at the end of the first onActivityCreated.
     */
    private boolean firstStart = false;

    /**
     * Kept after the menu is inflated so the task callback can change its icon. It stays null
     * while no options menu exists, as on tablets where setHasOptionsMenu(false) is used.
     */
    private MenuItem mnuFavorite;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_movie_detial, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A retained fragment keeps this object, with its movie and mnuFavorite fields, across
        // configuration changes, so onCreate is not repeated for it.
        setRetainInstance(true);

        // Only non-tablet devices get this fragment's menu, and with it the favorite toggle.
        setHasOptionsMenu(!KinoApplication.isTablet());
        firstStart = true;

        // A "movie" argument is required; a null arguments bundle makes this line throw.
        movie = (Movie) getArguments().getSerializable("movie");
    }

    @Override
    public void onResume() {
        super.onResume();

        // Rebuilding the activity's menu on each resume re-runs onCreateOptionsMenu, which redraws
        // the favorite icon from movie.isFavorite().
        getActivity().invalidateOptionsMenu();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // A null state means a fresh start rather than a restore, so each visit is tracked once.
        if (savedInstanceState == null) {
            KinoApplication.trackAnalytics(TAG);
        }

        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Runs here rather than in onCreate because getView() is only non-null after onCreateView
        // has returned.
        setupViews();

        if (firstStart) {
            firstStart = false;
        }
    }

    private void setupViews() {
        // Without a movie or a live activity there is nothing to bind, and the views are left as
        // inflated.
        if (movie == null || getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        View btnWatch = getView().findViewById(R.id.btn_movie_watch);
        btnWatch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MovieUtil.startMovie(getActivity(), movie);
            }
        });

        // The thumbnail URL comes from formatting the url_thumbnail string resource with the movie
        // id.
        String urlImage = getView().getContext().getString(R.string.url_thumbnail, movie.getMovieId());
        ImageView imgMovie = (ImageView) getView().findViewById(R.id.img_movie);
        Picasso.with(getActivity())
                .load(urlImage)
                .placeholder(R.drawable.movie_placeholder)
                .into(imgMovie);

        TextView txtTitle = (TextView) getView().findViewById(R.id.txt_movie_title);
        txtTitle.setText(movie.getTitle());
        UIUtils.setTypeface(txtTitle, "Roboto-Light.ttf");

        TextView txtDesc = (TextView) getView().findViewById(R.id.txt_movie_description);
        txtDesc.setText(movie.getDescription());

        TextView txtRating = (TextView) getView().findViewById(R.id.txt_rating_value);
        txtRating.setText(Utils.parseDouble(movie.getRating()));

        TextView txtDuration = (TextView) getView().findViewById(R.id.txt_duration_value);
        // formatDuration takes milliseconds, so getDuration() is treated as seconds; for example
        // 5400 becomes 5,400,000 ms and prints "01:30".
        txtDuration.setText(DurationFormatUtils.formatDuration(movie.getDuration() * 1000, "HH:mm"));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.fragment_movie_details, menu);
        // The reference is kept so setupMenuFavoriteState and the task callback can update this
        // item later.
        mnuFavorite = menu.findItem(R.id.menu_favorites);
        setupMenuFavoriteState();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            case R.id.menu_favorites:
                // The icon is not changed here; it changes only when the task reports back through
                // onAddFavoriteTaskResult.
                new AddFavoriteTask(this).execute(movie);
                break;
            default:
                // Ids other than the favorites item go to the superclass, and its result is
                // returned.
                handled = super.onOptionsItemSelected(item);

        }

        return handled;
    }

    private void setupMenuFavoriteState() {
        // mnuFavorite is null before the menu is created and on tablets, so this may run before
        // there is anything to update.
        if (mnuFavorite == null || movie == null) {
            return;
        }

        mnuFavorite.setIcon(movie.isFavorite() ? R.drawable.ic_title_favorites_pressed : R.drawable.ic_title_favorites_default);
    }

    @Override
    public void onAddFavoriteTaskResult() {
        // The task can finish after the activity is gone; in that case the flag is left unchanged.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        // The flag is inverted locally rather than reloaded, so each completed task call counts as
        // exactly one toggle.
        movie.invertIsFavorite();
        setupMenuFavoriteState();
    }
}
