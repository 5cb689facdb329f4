/*
 * SimpleCursorAdapter that installs its own ViewBinder when constructed, taking over binding of
 * the movie_image view while every other view keeps the default binding.
 */
package com.lannedor.mult.ui;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.View;

import com.lannedor.mult.R;

public class MovieThumbnailCursorAdapter3 extends SimpleCursorAdapter {

    public static final String TAG = "MovieThumbnailCursorAdapter";

    public MovieThumbnailCursorAdapter3(Context context, int layout, Cursor c, String[] from, int[] to, int flags) {
        super(context, layout, c, from, to, flags);

        // Installed in the constructor, so the binder applies to every row this adapter binds.
        setViewBinder(createViewBinder());

    }

    private ViewBinder createViewBinder() {
        return new ViewBinder() {
            @Override
            public boolean setViewValue(View view, Cursor cursor, int columnIndex) {
                boolean handled = true;

                // Returning true tells SimpleCursorAdapter the view was handled, which skips its
                // default text or image binding; other ids return false and get the default.
                switch (view.getId()) {
                    case R.id.movie_image:
                        // columnIndex is the column mapped to movie_image in the constructor's
                        // from and to arrays.
                        String videoId = cursor.getString(columnIndex);
                        String url = view.getContext().getString(R.string.url_thumbnail, videoId);
                        break;
                    default:
                        handled = false;
                }

                return handled;
            }
        };
    }
}
