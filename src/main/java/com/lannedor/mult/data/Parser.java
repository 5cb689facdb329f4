/*
 * Turns one Google spreadsheet row, given as its custom elements, into a Movie whose category
 * comes from the caller rather than the row. Optional numeric and series fields that are empty
 * keep the Movie defaults. Any exception while reading or parsing is logged and turns the result
 * into null.
 */
package com.lannedor.mult.data;

import android.text.TextUtils;

import com.google.gdata.data.spreadsheet.CustomElementCollection;

import timber.log.Timber;

/**
 * Utils for google spreadsheet parsing
 */
public class Parser {

    private final static String TAG = "Parser";

    /**
     * Returns null instead of throwing, for example when duration holds 1h30 and parseInt fails,
     * so callers must expect null results.
     */
    public static Movie parseMovie(CustomElementCollection collection, String categoryId) {
        Movie movie = null;
        try {
            movie = new Movie();
            // id, title and description are set without checks. An empty title leaves title null
            // through setTitle's guard.
            movie.setMovieId(collection.getValue("id"));
            movie.setTitle(collection.getValue("title"));
            movie.setDescription(collection.getValue("description"));
            movie.setCategoryId(categoryId);

            String durationStr = collection.getValue("duration");
            if (!TextUtils.isEmpty(durationStr)) {
                movie.setDuration(Integer.parseInt(durationStr));
            }

            String seriesNbrStr = collection.getValue("seriesNumber");
            if (!TextUtils.isEmpty(seriesNbrStr)) {
                movie.setSeriesNumber(Integer.parseInt(seriesNbrStr));
            }

            String seriesTitleStr = collection.getValue("seriesTitle");
            if (!TextUtils.isEmpty(seriesTitleStr)) {
                movie.setSeriesTitle(seriesTitleStr);
            }

            String likeCntStr = collection.getValue("likeCount");
            if (!TextUtils.isEmpty(likeCntStr)) {
                movie.setLikeCount(Integer.parseInt(likeCntStr));
            }

            String rating = collection.getValue("rating");
            if (!TextUtils.isEmpty(rating)) {
                movie.setRating(Double.parseDouble(collection.getValue("rating")));
            }
            // Only the exact text 1 makes the movie embeddable. Any other text, such as 0 or true,
            // gives false.
            movie.setEmbadable(collection.getValue("isEmbadable").equals("1"));
        } catch (Exception e) {
            Timber.e(e, "");
            movie = null;
        }

        return movie;
    }

}
