/*
 * Maps the fixed movie category ids to their localized titles. ALL_LIST holds the six real ids, 0
 * to 5. ALL (-1) is not in that list, and getTitle rejects it like any other unknown id, so a
 * Category can only be built for one of the six.
 */
package com.lannedor.mult.data;

import android.content.Context;

import com.lannedor.mult.R;

/**
 * Movie categories
 */
public class Category {

    public static final int ALL = -1;

    public static final int SHORT_MOVIES = 0;
    public static final int SKAZKI_MOVIES = 1;
    public static final int LONG_MOVIES = 2;
    public static final int MULTSERIAL_MOVIES = 3;
    public static final int STUDY_MOVIES = 4;
    public static final int SONG_MOVIES = 5;

    /**
     * Excludes ALL, so building a Category for each entry never reaches the exception in getTitle.
     */
    public static final int[] ALL_LIST = {
            SHORT_MOVIES,
            SKAZKI_MOVIES,
            LONG_MOVIES,
            MULTSERIAL_MOVIES,
            STUDY_MOVIES,
            SONG_MOVIES
    };

    private int id;
    private String title;


    public Category(int id, Context context) {
        this.id = id;
        // Stored upper-cased in the device's default locale. The static getTitle returns the
        // resource string unchanged.
        this.title = getTitle(id, context).toUpperCase();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Throws IllegalArgumentException for any id outside 0 to 5, including ALL, so the initial
     * empty string is never returned.
     */
    public static String getTitle(int id, Context context) {
        String title = "";

        switch (id) {
            case SHORT_MOVIES:
                title = context.getString(R.string.category_short);
                break;
            case SKAZKI_MOVIES:
                title = context.getString(R.string.category_skazki);
                break;
            case LONG_MOVIES:
                title = context.getString(R.string.category_long);
                break;
            case MULTSERIAL_MOVIES:
                title = context.getString(R.string.category_multserial);
                break;
            case STUDY_MOVIES:
                title = context.getString(R.string.category_study);
                break;
            case SONG_MOVIES:
                title = context.getString(R.string.category_song);
                break;
            default:
                throw new IllegalArgumentException("Wrong category");
        }

        return title;
    }

    @Override
    public String toString() {
        // Returns the stored title, which the constructor upper-cased unless setTitle later
        // replaced it.
        return title;
    }

}
