/*
 * Binds movie rows from a Cursor to grid or list item views and supplies one sticky grid header.
 * The constructor maps the ID, TITLE and DESCRIPTION columns to the image, title and description
 * views. The custom ViewBinder turns these into a thumbnail load, a title that may be replaced by
 * the series title, and description text. getMovie builds a Movie from the row at a position, and
 * the header is filled from row 0.
 */
package com.lannedor.mult.ui;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.SimpleCursorAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannedor.mult.R;
import com.lannedor.mult.data.Movie;
import com.lannedor.mult.provider.KinoContent;
import com.lannedor.mult.util.Logger;
import com.squareup.picasso.Picasso;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersSimpleAdapter;

public class MovieCursorAdapter extends SimpleCursorAdapter implements MovieAdapter, StickyGridHeadersSimpleAdapter {
    public static final String TAG = "MovieThumbnailCursorAdapter";

    /**
     * When true, a row with a non-empty series title shows that title instead of its own.
     */
    private boolean hideSeries = true;
    private boolean isGrid = true;
    private LayoutInflater inflater;
    /**
     * The most recently built header view; it stays null until createHeader first runs.
     */
    private View header;

    public MovieCursorAdapter(Context context, Cursor c, int layout, boolean hideSeries, boolean isGrid) {
        super(context, layout, c, new String[]{
                KinoContent.Movie.Columns.ID.getName(),
                KinoContent.Movie.Columns.TITLE.getName(),
                KinoContent.Movie.Columns.DESCRIPTION.getName()},
                new int[]{R.id.movie_image, R.id.movie_title, R.id.movie_desc}, 0);

        this.hideSeries = hideSeries;
        this.isGrid = isGrid;
        inflater = LayoutInflater.from(context);
        header = null;
        setViewBinder(createViewBinder());

    }

    @Override
    public Movie getMovie(int position) throws Exception {
        Cursor cursor = (Cursor) getItem(position);
        Movie movie = Movie.createFromCursor(cursor);
        return movie;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = super.newView(context, cursor, parent);
        View overlay = view.findViewById(R.id.movie_overlay);
        if (overlay != null) {
            // Alpha 150 of 255 makes the overlay background partly transparent.
            overlay.getBackground().setAlpha(150);
        }
        return view;
    }


    private SimpleCursorAdapter.ViewBinder createViewBinder() {
        return new SimpleCursorAdapter.ViewBinder() {
            @Override
            public boolean setViewValue(View view, Cursor cursor, int columnIndex) {
                boolean result = false;

                // On a closed cursor the binder returns false, so SimpleCursorAdapter falls back
                // to its default binding for that view.
                if (!cursor.isClosed()) {
                    switch (view.getId()) {
                        case R.id.movie_image:
                            String videoId = cursor.getString(columnIndex);
                            // The ID column value is inserted into the url_thumbnail format to
                            // build the image address.
                            String url = view.getContext().getString(R.string.url_thumbnail, videoId);

                            Picasso
                                    .with(view.getContext())
                                    .load(url)
                                    .placeholder(isGrid ? R.drawable.movie_placeholder_list : R.drawable.movie_placeholder)
                                    .into((ImageView) view);
                            result = true;
                            break;
                        case R.id.movie_title:

                            String title = cursor.getString(columnIndex);
                            if(hideSeries) {
                                // For example, an episode row whose series title is "X" displays
                                // "X". This lookup needs a SERIES_TITLE column in the cursor.
                                String seriesTitle = cursor.getString(cursor.getColumnIndex(KinoContent.Movie.Columns.SERIES_TITLE.getName()));
                                if(!TextUtils.isEmpty(seriesTitle)){
                                    title = seriesTitle;
                                }
                            }
                            ((TextView) view).setText(title);
                            result = true;
                            break;
                        case R.id.movie_desc:
                            String desc = cursor.getString(columnIndex);
                            // Null or empty text clears the view, so a recycled row does not keep
                            // the previous row's description.
                            if (!TextUtils.isEmpty(desc)) {
                                ((TextView) view).setText(desc);
                            } else {
                                ((TextView) view).setText("");
                            }
                            result = true;
                            break;
                    }
                }
                return result;
            }
        };
    }
    /**
     * Counts getHeaderView calls and decides when the cached header is reused.
     */
    int counter = 0;
    @Override
    public long getHeaderId(int i) {
        // Every position returns id 0, so the grid treats all items as one section under one
        // header.
        return 0;
    }

    @Override
    public View getHeaderView(int i, View view, ViewGroup viewGroup) {
        // The post-increment compares the old value: calls one to five see 0 through 4 and build a
        // new header, while the sixth call sees 5 and returns the cached header from then on.
        return counter++ > 4 ? header : createHeader();
    }

    /**
     * Inflates a new header and fills its image and description from the movie in row 0. Any
     * exception is logged, and the header is returned as it stands, partly filled or left from an
     * earlier build.
     */
    private View createHeader() {
        try {
            header = inflater.inflate(R.layout.header_grid_movie_series, null);
            Movie movie = getMovie(0);
            String url = inflater.getContext().getString(R.string.url_thumbnail, movie.getMovieId());
            View imgSeries = header.findViewById(R.id.img_series);
            if (imgSeries != null) {
                Picasso
                        .with(header.getContext())
                        .load(url)
                        .placeholder(R.drawable.movie_placeholder)
                        .into((ImageView) imgSeries);
            }
            TextView txtMovieDescr = (TextView) header.findViewById(R.id.txt_series_description);
            txtMovieDescr.setText(movie.getDescription());
        } catch (Exception e) {
            Logger.e(TAG, e);
        }

        return header;

    }
}
