/*
 * Defines the schema of one movie table reached through a content URI. The Columns enum holds each
 * column's name and SQLite type, and its order drives the projection, the CREATE TABLE text, the
 * bulk INSERT text and the order in which values are bound. The provider's helper calls
 * createTable on first creation and upgradeTable on a version change. Bulk loading compiles
 * getBulkInsertString once, then calls bindValuesInBulkInsert for each row. Columns are matched by
 * position, not by name, so the enum, PROJECTION, the insert string and the binder must keep the
 * same order.
 */
package com.lannedor.mult.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.util.Log;

import com.lannedor.mult.provider.util.ColumnMetadata;
import com.lannedor.mult.util.SettingsManager;

/**
 * Abstract with a private constructor, so only classes nested here can extend it.
 */
public abstract class KinoContent {

    /**
     * Base URI; Movie appends a path segment to it to form its own URI.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://com.lannedor.mult.provider.KinoProvider");

    public static final String TAG = KinoContent.class.getSimpleName();

    private KinoContent() {
    };

    public static final class Movie extends KinoContent {

        private static final String LOG_TAG = Movie.class.getSimpleName();

        public static final Uri CONTENT_URI = Uri.parse(KinoContent.CONTENT_URI + "/movie");

        public static final String TABLE_NAME = "movie";
        public static final String TYPE_DIR_TYPE = "vnd.android.cursor.dir/mult-movie";
        public static final String TYPE_ELEM_TYPE = "vnd.android.cursor.item/mult-movie";

        /**
         * Each constant carries a column name and its SQLite type. Declaration order is
         * significant because getIndex returns the ordinal.
         */
        public enum Columns implements ColumnMetadata {
            ID("_id", "text"),
            TITLE("title", "text"),
            TITLE_NORMALIZED("titleNormalized", "text"),
            AUTHOR("author", "text"),
            CATEGORY("category", "text"),
            DESCRIPTION("description", "text"),
            DURATION("duration", "integer"),
            RATING("rating", "real"),
            LIKE_COUNT("likeCount", "integer"),
            SERIES_TITLE("seriesTitle", "text"),
            SERIES_NUMBER("seriesNumber", "integer"),
            IS_EMBEDABLE("isEmbedable", "integer"),
            IS_FAVORITE("isFavorite", "integer"),
            IS_PAID("isPaid", "integer"),
            IS_FAVORITE_TIME("isFavoriteTime", "integer");

            private final String mName, mType;

            Columns(String name, String type) {
                mName = name;
                mType = type;
            }

            @Override
            public int getIndex() {
                // The ordinal equals the column's position in PROJECTION, so it can be used as a
                // cursor index when that projection is queried. For example, RATING is 7, after ID
                // 0 through DURATION 6. Reordering the constants shifts every index.
                return ordinal();
            }

            @Override
            public String getName() {
                return mName;
            }

            @Override
            public String getType() {
                return mType;
            }
        }

        /**
         * Lists every column in enum order, so a cursor built with this projection lines up with
         * Columns.getIndex().
         */
        public static final String[] PROJECTION = {
                Columns.ID.getName(),
                Columns.TITLE.getName(),
                Columns.TITLE_NORMALIZED.getName(),
                Columns.AUTHOR.getName(),
                Columns.CATEGORY.getName(),
                Columns.DESCRIPTION.getName(),
                Columns.DURATION.getName(),
                Columns.RATING.getName(),
                Columns.LIKE_COUNT.getName(),
                Columns.SERIES_TITLE.getName(),
                Columns.SERIES_NUMBER.getName(),
                Columns.IS_EMBEDABLE.getName(),
                Columns.IS_FAVORITE.getName(),
                Columns.IS_PAID.getName(),
                Columns.IS_FAVORITE_TIME.getName(),
        };

        /**
         * Create the movie table, including its Indices
         */
        public static void createTable(SQLiteDatabase sqLiteDatabase) {
            // Column definitions come from the enum, so _id is declared text. The UNIQUE clause on
            // the id/title pair carries ON CONFLICT IGNORE as its conflict policy.
            sqLiteDatabase.execSQL(
                    "CREATE TABLE " + TABLE_NAME + " (" +
                            Columns.ID.getName() + " " + Columns.ID.getType() + ", " +
                            Columns.TITLE.getName() + " " + Columns.TITLE.getType() + ", " +
                            Columns.TITLE_NORMALIZED.getName() + " " + Columns.TITLE_NORMALIZED.getType() + ", " +
                            Columns.AUTHOR.getName() + " " + Columns.AUTHOR.getType() + ", " +
                            Columns.CATEGORY.getName() + " " + Columns.CATEGORY.getType() + ", " +
                            Columns.DESCRIPTION.getName() + " " + Columns.DESCRIPTION.getType() + ", " +
                            Columns.DURATION.getName() + " " + Columns.DURATION.getType() + ", " +
                            Columns.RATING.getName() + " " + Columns.RATING.getType() + ", " +
                            Columns.LIKE_COUNT.getName() + " " + Columns.LIKE_COUNT.getType() + ", " +
                            Columns.SERIES_TITLE.getName() + " " + Columns.SERIES_TITLE.getType() + ", " +
                            Columns.SERIES_NUMBER.getName() + " " + Columns.SERIES_NUMBER.getType() + ", " +
                            Columns.IS_EMBEDABLE.getName() + " " + Columns.IS_EMBEDABLE.getType() + ", " +
                            Columns.IS_FAVORITE.getName() + " " + Columns.IS_FAVORITE.getType() + ", " +
                            Columns.IS_PAID.getName() + " " + Columns.IS_PAID.getType() + ", " +
                            Columns.IS_FAVORITE_TIME.getName() + " " + Columns.IS_FAVORITE_TIME.getType() + ", " +
                            "PRIMARY KEY (" + Columns.ID.getName() + "), " +
                            "UNIQUE (" + Columns.ID.getName() + "," + Columns.TITLE.getName() + ")" +
                            " ON CONFLICT IGNORE);");
            // Runs after the table exists. Any exception while creating the five indices, named
            // like movie_title, is caught and ignored, so createTable still returns normally
            // without the remaining indices.
            try {
                sqLiteDatabase.execSQL("CREATE INDEX " + TABLE_NAME + "_title on " + TABLE_NAME + "(" + Columns.TITLE.getName() + ");");
                sqLiteDatabase.execSQL("CREATE INDEX " + TABLE_NAME + "_title_norm on " + TABLE_NAME + "(" + Columns.TITLE_NORMALIZED.getName() + ");");
                sqLiteDatabase.execSQL("CREATE INDEX " + TABLE_NAME + "_author on " + TABLE_NAME + "(" + Columns.AUTHOR.getName() + ");");
                sqLiteDatabase.execSQL("CREATE INDEX " + TABLE_NAME + "_category on " + TABLE_NAME + "(" + Columns.CATEGORY.getName() + ");");
                sqLiteDatabase.execSQL("CREATE INDEX " + TABLE_NAME + "_seriesTitle on " + TABLE_NAME + "(" + Columns.SERIES_TITLE.getName() + ");");
            } catch (Exception e) {
            }
        }

        /**
         * Updates the movie table in response to a change in the DB version.
         * Versions up to 4 recreate the table, version 5 only resets the loaded categories.
         */
        public static void upgradeTable(Context context, SQLiteDatabase sqLiteDatabase, int oldVersion,
                                        int newVersion) {
            // Example: old version 3 drops the table, recreates it and clears the loaded-category
            // flags; old version 5 keeps the rows and only clears the flags; old version 6 or
            // higher does nothing here. The drop must come before createTable, because CREATE
            // TABLE has no IF NOT EXISTS and would fail on an existing table.
            if (oldVersion <= 4) {
                Log.i(LOG_TAG, "Upgrading from version " + oldVersion + " to "
                        + newVersion + ", data will be lost!");
                sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME + ";");
                createTable(sqLiteDatabase);
                SettingsManager.clearAllCategoryLoaded(context);
            } else if (oldVersion == 5) {
                SettingsManager.clearAllCategoryLoaded(context);
            }
        }

        /*package*/
        static String getBulkInsertString() {
            // Fifteen placeholders, one per column in enum order. bindValuesInBulkInsert fills
            // them by position, so adding a column means changing both methods.
            return  "INSERT INTO " + TABLE_NAME + " ( " +
                    Columns.ID.getName() + ", " +
                    Columns.TITLE.getName() + ", " +
                    Columns.TITLE_NORMALIZED.getName() + ", " +
                    Columns.AUTHOR.getName() + ", " +
                    Columns.CATEGORY.getName() + ", " +
                    Columns.DESCRIPTION.getName() + ", " +
                    Columns.DURATION.getName() + ", " +
                    Columns.RATING.getName() + ", " +
                    Columns.LIKE_COUNT.getName() + ", " +
                    Columns.SERIES_TITLE.getName() + ", " +
                    Columns.SERIES_NUMBER.getName() + ", " +
                    Columns.IS_EMBEDABLE.getName() + ", " +
                    Columns.IS_FAVORITE.getName() + ", " +
                    Columns.IS_PAID.getName() + ", " +
                    Columns.IS_FAVORITE_TIME.getName() +
                    " ) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

        }

        /*package*/
        static void bindValuesInBulkInsert(SQLiteStatement insertStmt, ContentValues values) {
            // SQLite bind positions start at 1; i advances once per column and reaches 16 after
            // the fifteenth bind.
            int i = 1;
            // A missing or null string is bound as an empty string, because Android's bindString
            // rejects null.
            insertStmt.bindString(i++, (values.getAsString(Columns.ID.getName()) == null) ? "" : values.getAsString(Columns.ID.getName()));
            insertStmt.bindString(i++, (values.getAsString(Columns.TITLE.getName()) == null) ? "" : values.getAsString(Columns.TITLE.getName()));
            insertStmt.bindString(i++, (values.getAsString(Columns.TITLE_NORMALIZED.getName()) == null) ? "" : values.getAsString(Columns.TITLE_NORMALIZED.getName()));
            insertStmt.bindString(i++, (values.getAsString(Columns.AUTHOR.getName()) == null) ? "" : values.getAsString(Columns.AUTHOR.getName()));
            insertStmt.bindString(i++, (values.getAsString(Columns.CATEGORY.getName()) == null) ? "" : values.getAsString(Columns.CATEGORY.getName()));
            insertStmt.bindString(i++, (values.getAsString(Columns.DESCRIPTION.getName()) == null) ? "" : values.getAsString(Columns.DESCRIPTION.getName()));
            // getAsLong returns a boxed Long that is unboxed for bindLong. If the key is missing
            // or cannot be converted, the null result throws NullPointerException, so every
            // numeric column must be present in the values.
            insertStmt.bindLong(i++, values.getAsLong(Columns.DURATION.getName()));
            // Rating is bound as a double to match the column's real type; it has the same
            // presence requirement as the integer columns.
            insertStmt.bindDouble(i++, values.getAsDouble(Columns.RATING.getName()));
            insertStmt.bindLong(i++, values.getAsLong(Columns.LIKE_COUNT.getName()));
            insertStmt.bindString(i++, (values.getAsString(Columns.SERIES_TITLE.getName()) == null) ? "" : values.getAsString(Columns.SERIES_TITLE.getName()));
            insertStmt.bindLong(i++, values.getAsLong(Columns.SERIES_NUMBER.getName()));
            insertStmt.bindLong(i++, values.getAsLong(Columns.IS_EMBEDABLE.getName()));
            insertStmt.bindLong(i++, values.getAsLong(Columns.IS_FAVORITE.getName()));
            insertStmt.bindLong(i++, values.getAsLong(Columns.IS_PAID.getName()));
            // IS_FAVORITE_TIME is the fifteenth and last bind. The statement is not executed here:
            // the caller executes it and clears the bindings before the next row.
            insertStmt.bindLong(i++, values.getAsLong(Columns.IS_FAVORITE_TIME.getName()));
        }
    }

}
