/*
 * Holds one movie's metadata and converts it between three forms: a Parse object, a
 * content-provider row as ContentValues, and a Cursor row read back from that provider. The
 * Morphia annotations map it to a document store, where the embeddable, favorite and paid flags
 * and the favorite time are marked transient, even though asContentValues writes them. Setters
 * clean text as it arrives: titles and series titles lose apostrophes and ignore empty input, and
 * the description loses one leading newline.
 */
package com.lannedor.mult.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.lannedor.mult.provider.KinoContent;
import com.parse.ParseObject;

import java.io.Serializable;

import org.mongodb.morphia.annotations.Entity;
import org.mongodb.morphia.annotations.Id;
import org.mongodb.morphia.annotations.Transient;

/**
 * Movie data object
 */
@Entity("Movie")
public class Movie implements Serializable {
    private static final long serialVersionUID = 2865542247900865272L;

    private final static String TAG = "Movie";

    /**
     * Morphia uses movieId as the document key, and it is also written as the provider's ID
     * column.
     */
    @Id
    private String movieId;
    private String title;
    /**
     * Lower-cased copy of title, kept in step by setTitle. setTitleNormalized can change it
     * independently.
     */
    private String titleNormalized;
    private String author;
    private String description;
    private String seriesTitle;
    /**
     * 0 means not part of a series, and isSerialMovie tests for a value above zero.
     */
    private int seriesNumber = 0;
    private int duration;
    /**
     * Kept as a string although it holds a numeric Category id, which isManySeriesMovie parses.
     */
    private String categoryId;
    private double rating;
    private int likeCount;
    private double indexAdditional = 0;

    /**
     * Defaults to true, so movies built without this flag, as in parseToConentValues, are stored
     * as embeddable.
     */
    @Transient
    private boolean isEmbadable  = true;
    @Transient
    private boolean isFavorite = false;
    @Transient
    private boolean isPaid = false;
    /**
     * Written to and read back from the IS_FAVORITE_TIME column as a long, and 0 until set.
     */
    @Transient
    private long isFavoriteTime;

    public Movie() {
        //default constructor
    }

    public String getMovieId() {
        return movieId;
    }

    public void setMovieId(String movieId) {
        this.movieId = movieId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        // Null or empty input is ignored, and the previous title is kept. Otherwise every
        // apostrophe is removed and the normalized copy is lower-cased in the default locale, so
        // Tom's Cat gives Toms Cat and toms cat.
        if (!TextUtils.isEmpty(title)) {
            String fixedTitle = title.replaceAll("'", "");
            this.title = fixedTitle;
            titleNormalized = fixedTitle.toLowerCase();
        }
    }

    public String getAuthor() {
        return author;
    }

    public String getTitleNormalized() {
        return titleNormalized;
    }

    public void setTitleNormalized(String titleNormalized) {
        this.titleNormalized = titleNormalized;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        // Only the first leading newline is dropped: two newlines followed by Text keep one
        // newline. Null and empty values are stored as given.
        boolean startsWithNewLine = !TextUtils.isEmpty(description) && description.startsWith("\n");
        if (startsWithNewLine) {
            this.description = description.replaceFirst("\n", "");
        } else {
            this.description = description;
        }
    }

    public String getSeriesTitle() {
        return seriesTitle;
    }

    public void setSeriesTitle(String seriesTitle) {
        // Strips apostrophes the same way as setTitle but keeps no normalized copy. Empty input
        // keeps the old value.
        if (!TextUtils.isEmpty(seriesTitle)) {
            String fixedSerialTitle = seriesTitle.replaceAll("'", "");
            this.seriesTitle = fixedSerialTitle;
        }
    }

    public double getIndexAdditional() {
        return indexAdditional;
    }

    public void setIndexAdditional(double indexAdditional) {
        this.indexAdditional = indexAdditional;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public double getRating() {
        return rating;
    }

    public void setRating(double rating) {
        this.rating = rating;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public int getSeriesNumber() {
        return seriesNumber;
    }

    public void setSeriesNumber(int seriesNumber) {
        this.seriesNumber = seriesNumber;
    }

    public boolean isEmbadable() {
        return isEmbadable;
    }

    public void setEmbadable(boolean embadable) {
        isEmbadable = embadable;
    }

    public boolean isFavorite() {
        return isFavorite;
    }

    public void invertIsFavorite() {
        // Toggles only the flag and leaves isFavoriteTime unchanged.
        isFavorite = !isFavorite;
    }

    public void setFavorite(boolean favorite) {
        isFavorite = favorite;
    }

    public long getIsFavoriteTime() {
        return isFavoriteTime;
    }

    public void setIsFavoriteTime(long isFavoriteTime) {
        this.isFavoriteTime = isFavoriteTime;
    }

    public boolean isSerialMovie(){
        // Based on seriesNumber alone, not on the category: 2 gives true, 0 gives false.
        return seriesNumber > 0;
    }

    public boolean isManySeriesMovie(){
        // Throws NumberFormatException if categoryId is null or not a whole number. Returns true
        // only for category ids 3 and 4.
        int catId = Integer.parseInt(categoryId);
        return catId == Category.MULTSERIAL_MOVIES || catId == Category.STUDY_MOVIES;
    }

    public boolean isPaid() {
        return isPaid;
    }

    public void setPaid(boolean isPaid) {
        this.isPaid = isPaid;
    }

    public ContentValues asContentValues() {
        // Keys are the provider's column names. Booleans become 1 or 0, and null strings are put
        // as nulls.
        ContentValues cv = new ContentValues();

        cv.put(KinoContent.Movie.Columns.ID.getName(), movieId);
        cv.put(KinoContent.Movie.Columns.TITLE.getName(), title);
        cv.put(KinoContent.Movie.Columns.TITLE_NORMALIZED.getName(), titleNormalized);
        cv.put(KinoContent.Movie.Columns.AUTHOR.getName(), author);
        cv.put(KinoContent.Movie.Columns.CATEGORY.getName(), categoryId);
        cv.put(KinoContent.Movie.Columns.DESCRIPTION.getName(), description);
        cv.put(KinoContent.Movie.Columns.SERIES_TITLE.getName(), seriesTitle);
        cv.put(KinoContent.Movie.Columns.DURATION.getName(), duration);
        cv.put(KinoContent.Movie.Columns.RATING.getName(), rating);
        cv.put(KinoContent.Movie.Columns.LIKE_COUNT.getName(), likeCount);
        cv.put(KinoContent.Movie.Columns.SERIES_NUMBER.getName(), seriesNumber);
        cv.put(KinoContent.Movie.Columns.IS_EMBEDABLE.getName(), isEmbadable ? 1 : 0);
        cv.put(KinoContent.Movie.Columns.IS_FAVORITE.getName(), isFavorite ? 1 : 0);
        cv.put(KinoContent.Movie.Columns.IS_PAID.getName(), isPaid ? 1 : 0);
        cv.put(KinoContent.Movie.Columns.IS_FAVORITE_TIME.getName(), isFavoriteTime);

        return cv;
    }

    /**
     * Content values of a movie stored in Parse, whose fields are named as in this class.
     */
    public static ContentValues parseToConentValues(ParseObject object) {
        // Only the fields read here are set, so the flags keep their defaults: embeddable, not
        // favorite, not paid, favorite time 0. Title and description pass through the same
        // cleaning setters as the other sources.
        Movie movie = new Movie();
        movie.setMovieId(object.getString("movieId"));
        movie.setTitle(object.getString("title"));
        movie.setAuthor(object.getString("author"));
        movie.setDescription(object.getString("description"));
        movie.setSeriesTitle(object.getString("seriesTitle"));
        movie.setSeriesNumber(object.getInt("seriesNumber"));
        movie.setDuration(object.getInt("duration"));
        movie.setCategoryId(object.getString("categoryId"));
        movie.setRating(object.getDouble("rating"));
        movie.setLikeCount(object.getInt("likeCount"));
        return movie.asContentValues();
    }

    /**
     * Reads only the current row. The cursor is never moved, so the caller must position it first.
     */
    public static Movie createFromCursor(Cursor cursor) throws Exception {
        Movie movie = new Movie();
        // The columns read up to the optional block are required. Unlike those in the block below,
        // they are not checked for a missing index.
        movie.setMovieId(cursor.getString(cursor.getColumnIndex(KinoContent.Movie.Columns.ID.getName())));
        // Text passes through the cleaning setters again, so a null or empty stored title leaves
        // title and titleNormalized null.
        movie.setTitle(cursor.getString(cursor.getColumnIndex(KinoContent.Movie.Columns.TITLE.getName())));
        movie.setDescription(cursor.getString(cursor.getColumnIndex(KinoContent.Movie.Columns.DESCRIPTION.getName())));
        movie.setSeriesTitle(cursor.getString(cursor.getColumnIndex(KinoContent.Movie.Columns.SERIES_TITLE.getName())));
        movie.setDuration(cursor.getInt(cursor.getColumnIndex(KinoContent.Movie.Columns.DURATION.getName())));
        movie.setRating(cursor.getDouble(cursor.getColumnIndex(KinoContent.Movie.Columns.RATING.getName())));
        movie.setLikeCount(cursor.getInt(cursor.getColumnIndex(KinoContent.Movie.Columns.LIKE_COUNT.getName())));
        movie.setSeriesNumber(cursor.getInt(cursor.getColumnIndex(KinoContent.Movie.Columns.SERIES_NUMBER.getName())));
        // Any non-zero integer reads as true.
        movie.setEmbadable(cursor.getInt(cursor.getColumnIndex(KinoContent.Movie.Columns.IS_EMBEDABLE.getName())) == 0 ? false : true);
        movie.setFavorite(cursor.getInt(cursor.getColumnIndex(KinoContent.Movie.Columns.IS_FAVORITE.getName())) == 0 ? false : true);

        // getColumnIndex returns -1 for a column missing from the projection. The author, paid,
        // category and favorite-time fields then keep their defaults of null, false, null and 0.
        int idx = cursor.getColumnIndex(KinoContent.Movie.Columns.AUTHOR.getName());
        if (idx != -1) {
            movie.setAuthor(cursor.getString(idx));
        }

        idx = cursor.getColumnIndex(KinoContent.Movie.Columns.IS_PAID.getName());
        if (idx != -1) {
            movie.setPaid(cursor.getInt(idx) == 0 ? false : true);
        }

        idx = cursor.getColumnIndex(KinoContent.Movie.Columns.CATEGORY.getName());
        if (idx != -1) {
            movie.setCategoryId(cursor.getString(idx));
        }

        idx = cursor.getColumnIndex(KinoContent.Movie.Columns.IS_FAVORITE_TIME.getName());
        if (idx != -1) {
            movie.setIsFavoriteTime(cursor.getLong(idx));
        }

        return movie;
    }
}
