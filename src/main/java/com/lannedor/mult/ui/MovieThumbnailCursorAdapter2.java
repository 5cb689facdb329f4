/*
 * Cursor adapter for movie rows that loads each row's image with Picasso. newView builds the row
 * through SimpleCursorAdapter and keeps its ImageView in a ViewHolder tag. bindView reads the
 * video id from cursor column 0 and requests the url_thumbnail image into that view, logging any
 * exception instead of throwing it.
 */
package com.lannedor.mult.ui;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lannedor.mult.R;
import com.lannedor.mult.util.Logger;
import com.squareup.picasso.Picasso;

public class MovieThumbnailCursorAdapter2 extends SimpleCursorAdapter {

    public static final String TAG = "MovieThumbnailCursorAdapter";


    final static private String imgUrl = "http://i.ytimg.com/vi/%1$s/0.jpg";


    public MovieThumbnailCursorAdapter2(Context context, int layout, Cursor c, String[] from, int[] to, int flags) {
        super(context, layout, c, from, to, flags);
    }

    @Override
    public View newView(Context ctx, Cursor cursor, ViewGroup parent) {
        View view = super.newView(ctx, cursor, parent);
        // Column 0 is read as the video id; here it is used only for the log line.
        String videoId = cursor.getString(0);
        Logger.d(TAG, "-- NEW VIEW for " + videoId);

        ViewHolder holder = new ViewHolder();
        // The image view is looked up once per created row, so bindView skips findViewById.
        holder.image = (ImageView) view.findViewById(R.id.movie_image);

        view.setTag(holder);

        return view;
    }

    @Override
    public void bindView(View view, Context ctx, Cursor cursor) {
        try {
            ViewHolder holder = (ViewHolder) view.getTag();
            String videoId = cursor.getString(0);

            // The image is requested each time a row is bound, so a recycled row shows its own.
            String url = ctx.getString(R.string.url_thumbnail, videoId);
            // Picasso replaces any earlier pending request for the same ImageView, so a fast
            // scroll does not leave an older image in a reused row.
            Picasso.with(ctx)
                    .load(url)
                    .placeholder(R.drawable.movie_placeholder)
                    .into(holder.image);

        } catch ( Exception e) {
            // On failure the row keeps whatever it last showed.
            Logger.e(TAG, e);
        }
    }

    class ViewHolder {
        String videoId;
        ImageView image;
    }
}
