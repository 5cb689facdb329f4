/*
 * Opens "The Paper Boat" from category 0 of the filled catalogue and checks its detail screen:
 * title, custom typeface, description, rating, duration and image. It then toggles the favorites
 * menu item twice and waits for both the stored isFavorite flag and the icon's drawn colour to
 * follow.
 */
package com.lannedor.mult.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.Toolbar;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannedor.mult.Catalogue;
import com.lannedor.mult.R;
import com.lannedor.mult.Wait;
import com.lannedor.mult.provider.KinoContent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Native graphics mode makes bitmaps hold real pixels, which iconColor needs to tell the two icon
 * states apart.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MovieDetailTest {

    private static int favoriteFlag(MovieDetailActivity activity, String id) {
        try (Cursor c = activity.getContentResolver().query(KinoContent.Movie.CONTENT_URI,
                new String[]{"isFavorite"}, "_id=?", new String[]{id}, null)) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    /**
     * Samples the pixel at (16, 16) of the drawable the favorites icon currently shows; getCurrent
     * resolves a container drawable to its active child, and the cast requires that child to be a
     * bitmap.
     */
    private static int iconColor(MovieDetailActivity activity) {
        Toolbar bar = activity.findViewById(R.id.action_bar);
        Drawable icon = bar.getMenu().findItem(R.id.menu_favorites).getIcon();
        return ((BitmapDrawable) icon.getCurrent()).getBitmap().getPixel(16, 16);
    }

    @Test
    public void aSingleCartoonShowsItsDetailsAndTogglesFavorite() throws Exception {
        Catalogue.fill();
        MovieDetailActivity activity = (MovieDetailActivity) Catalogue.tap(
                Catalogue.openCategory(Catalogue.home(), 0), R.id.movie_grid, "The Paper Boat");

        TextView title = activity.findViewById(R.id.txt_movie_title);
        assertEquals("The Paper Boat", title.getText().toString());
        assertNotEquals(Typeface.DEFAULT, title.getTypeface());
        assertEquals("A cartoon called The Paper Boat.",
                ((TextView) activity.findViewById(R.id.txt_movie_description)).getText().toString());
        assertEquals("4.82", ((TextView) activity.findViewById(R.id.txt_rating_value)).getText().toString());
        assertEquals("01:19", ((TextView) activity.findViewById(R.id.txt_duration_value)).getText().toString());
        assertNotNull(((ImageView) activity.findViewById(R.id.img_movie)).getDrawable());

        // The colour before the first toggle is kept so the second toggle can be checked for a
        // return to it.
        int white = iconColor(activity);
        shadowOf(activity).clickMenuItem(R.id.menu_favorites);
        // 0xFFFFC107 is the opaque colour expected once vid00000003 is a favorite.
        Wait.until(() -> favoriteFlag(activity, "vid00000003") == 1 && iconColor(activity) == 0xFFFFC107);

        shadowOf(activity).clickMenuItem(R.id.menu_favorites);
        Wait.until(() -> favoriteFlag(activity, "vid00000003") == 0 && iconColor(activity) == white);
    }
}
