package com.lannedor.mult.provider;

import android.app.SearchManager;
import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MergeCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;
import android.util.Log;

import com.lannedor.mult.KinoApplication;
import com.lannedor.mult.provider.KinoContent.Movie;

import java.util.ArrayList;

import timber.log.Timber;

/**
 * Persist and deliver the movie data to the application.
 */
public final class KinoProvider extends ContentProvider {

    /**
     * Debug logging switch, off by default.
     */
    private static final boolean ACTIVATE_ALL_LOGS = false;

    /**
     * All URI types need to match various database queries.
     */
    private enum UriType {
        /**
         * Each constant registers its path with sUriMatcher in its constructor, using its ordinal
         * as the match code. sUriMatcher must already be assigned when this enum first loads.
         * Otherwise the constructor hits a null matcher.
         */
        MOVIE("movie", Movie.TABLE_NAME, Movie.TYPE_DIR_TYPE),
        /**
         * "#" matches only a segment of digits, so only numeric ids reach MOVIE_ID. Any other id
         * makes matchUri throw.
         */
        MOVIE_ID("movie/#", Movie.TABLE_NAME, Movie.TYPE_ELEM_TYPE),
        /**
         * Matches the bare suggestion path only. The search text is read from selectionArgs[0],
         * not from a path segment.
         */
        SEARCH_SUGGEST(SearchManager.SUGGEST_URI_PATH_QUERY, Movie.TABLE_NAME, Movie.TYPE_DIR_TYPE);

        private String mTableName, mType;

        UriType(String matchPath, String tableName, String type) {
            mTableName = tableName;
            mType = type;
            sUriMatcher.addURI(AUTHORITY, matchPath, ordinal());
        }

        String getTableName() {
            return mTableName;
        }

        String getType() {
            return mType;
        }
    }

    /**
     * The authority is the symbolic name for the provider class.
     */
    public static final String AUTHORITY = "com.lannedor.mult.provider.KinoProvider";

    /** The DB file name */
    protected static final String DATABASE_NAME = "MultProvider.db";

    private static final String LOG_TAG = KinoProvider.class.getSimpleName();
    /**
     * Raising this value runs Movie.upgradeTable on the next open.
     */
    public static final int DATABASE_VERSION = 6;

    /**
     * A UriMatcher instance
     */
    private static final UriMatcher sUriMatcher;

    // Initialize a map of available URIs
    static {
        // The matcher is created before UriType is touched on the next line. That order lets the
        // enum constructors register into it.
        sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        // Loading the UriTypes registers their paths with the matcher
        UriType.values();
    }
    /**
     * Check if the URI is correct.
     *
     * @param uri the URI to be checked.
     * @return the type of URI
     * @throws IllegalArgumentException if URI cannot be matched
     */
    private static UriType matchUri(Uri uri) {
        int index = sUriMatcher.match(uri);
        /**
         * Illegal argument exception if invalid uri
         */
        if (index < 0) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        // Match codes are ordinals, so the code indexes straight back into the constants array.
        return UriType.class.getEnumConstants()[index];
    }

    /**
     * Inner, not static, so onUpgrade can reach the provider's getContext().
     */
    private class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context context, String name) {
            super(context, name, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase sqLiteDatabase) {
            Log.d(LOG_TAG, "Creating KinoProvider database");
            Movie.createTable(sqLiteDatabase);
        }

        @Override
        public void onOpen(SQLiteDatabase db) {
        }

        @Override
        public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion,
                              int newVersion) {
            Movie.upgradeTable(getContext(), sqLiteDatabase, oldVersion, newVersion);
        }

    }

    private SQLiteDatabase mDatabase;

    /**
     * Get the DB instance
     */
    public synchronized SQLiteDatabase getDatabase(Context context) {
        // The database is opened on first use and reopened if it was closed. The method is
        // synchronized so concurrent callers share one instance.
        if (mDatabase == null || !mDatabase.isOpen()) {
            final DatabaseHelper helper = new DatabaseHelper(context, DATABASE_NAME);
            mDatabase = helper.getWritableDatabase();
            if (null != mDatabase) {
                mDatabase.setLockingEnabled(true);
            }
        }

        return mDatabase;
    }

    /**
     * @return whether the provider was successfully loaded.
     */
    @Override
    public boolean onCreate() {
        // The database is not opened here. Creation and upgrade run on the first call that reaches
        // getDatabase.
        return true;
    }

    public int delete(Uri uri, String where, String[] whereArgs) {
        final UriType match = matchUri(uri);

        // Stays -1 for URI types without a delete case, such as search suggestions.
        int deleted = -1;
        Context context = getContext();
        SQLiteDatabase db = getDatabase(context);

        switch (match) {
            case MOVIE_ID: {
                // Segment 0 is "movie" and segment 1 is the digit id.
                String mbId = uri.getPathSegments().get(1);
                deleted = db.delete(match.getTableName(), whereWithId(mbId, where), whereArgs);
                break;
            }
            case MOVIE: {
                deleted = db.delete(match.getTableName(), where, whereArgs);
                break;
            }
        }

        /**
         * Notify of the Provider change, even though it may not actually have
         * changed anything
         */
        getContext().getContentResolver().notifyChange(uri, null);
        return (deleted);
    }

    public String getType(Uri uri) {
        final UriType match = matchUri(uri);
        return match.getType();
    }

    public Uri insert(Uri uri, ContentValues initialValues) {
        final UriType match = matchUri(uri);
        long id = 0;
        Context context = getContext();
        SQLiteDatabase db = getDatabase(context);

        switch (match) {
            case MOVIE: {
                id = db.insert(match.getTableName(), "foo", initialValues);
                break;
            }
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        /**
         * Notify of the Provider change; the returned URI is null if the insert failed
         */
        Uri result = null;
        if (-1 != id) {
            result = ContentUris.withAppendedId(uri, id);
        }
        // Observers are notified even when the insert failed and null is returned.
        getContext().getContentResolver().notifyChange(uri, null);
        return (result);
    }

    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)
            throws OperationApplicationException {
        SQLiteDatabase localDBRef = getDatabase(getContext());
        // All operations share one transaction. yieldIfContendedSafely may commit the work done so
        // far when another thread waits, so a batch is not guaranteed to be applied as a single
        // unit.
        localDBRef.beginTransaction();
        ContentProviderResult[] results;
        try {
            final int numOperations = operations.size();
            results = new ContentProviderResult[numOperations];
            for (int i = 0; i < numOperations; i++) {
                try {
                    // Passing results lets an operation back-reference earlier results. A
                    // back-reference to a failed operation sees a null entry.
                    results[i] = operations.get(i).apply(this, results, i);
                } catch (Exception e) {
                    Timber.d("## Dublicate");
                    // A failed operation leaves a null result and the batch continues. The
                    // transaction is still marked successful.
                    results[i] = null; // just skip dubl
                }
                localDBRef.yieldIfContendedSafely();
            }
            localDBRef.setTransactionSuccessful();
        } finally {
            localDBRef.endTransaction();
        }
        return results;
    }

    public int bulkInsert(Uri uri, ContentValues[] values) {
        final UriType match = matchUri(uri);
        Context context = getContext();
        SQLiteDatabase db = getDatabase(context);
        int result = 0;
        SQLiteStatement insertStmt = null;
        // One transaction covers every row, and the single compiled statement is reused for each
        // of them.
        db.beginTransaction();
        try {

            switch (match) {
                case MOVIE: {
                    /*
                     * Bulk insert uses a single compiled SQLiteStatement
                     * for all rows to speed things up.
                     */

                    String insertRawString = Movie.getBulkInsertString();

                    // Here we need to do a raw insert and read the columns
                    insertStmt = db.compileStatement(insertRawString);

                    for (ContentValues contentValues : values) {
                        // Binding runs outside the per-row try. A missing numeric value throws out
                        // of the loop, the transaction ends without being marked successful, and
                        // every row of this call is rolled back.
                        Movie.bindValuesInBulkInsert(insertStmt, contentValues);
                        try {
                            // A row that fails to execute, for example on a reused _id with a new
                            // title, is skipped. It is logged only in debug builds.
                            insertStmt.execute();
                        } catch (Exception e) {
                            if (KinoApplication.isDebugOn()) {
                                Timber.e(e, "");
                            }
                        }
                        // Clears the previous row's values before the next bind.
                        insertStmt.clearBindings();
                    }
                    db.setTransactionSuccessful();
                    // Counts every row passed in, including skipped or ignored ones.
                    result = values.length;
                    break;
                }
                default:
                    throw new IllegalArgumentException("Unknown URI " + uri);

            }
        } finally {
            if (insertStmt != null) {
                insertStmt.close();
            }
            db.endTransaction();
        }
        /**
         * Notify of the Provider change
         */
        context.getContentResolver().notifyChange(uri, null);
        return (result);
    }

    /**
     * Query the URI
     *
     * @param uri           the uri of the structure being queried
     * @param projection    the array of columns that should be returned in the
     *                      Cursor
     * @param selection     the WHERE clause to use
     * @param selectionArgs the WHERE clause selection values
     * @param sortOrder     the sort order to be used on the results
     * @return A Cursor instance with the results of the query
     */
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        // Initialize the result with the notification URI
        Cursor result = null;
        // Cursors register on the base URI. Notifications for "/movie" or "/movie/5" also reach
        // them, because the cursor observes descendants.
        Uri notifyUri = KinoContent.CONTENT_URI;
        final UriType match = matchUri(uri);

        /**
         * According to the URI type, the result will depend on the initial
         * query, the return notification URI
         */
        Context context = getContext();
        SQLiteDatabase db = getDatabase(context);

        switch (match) {
            case MOVIE_ID: {
                String id = uri.getPathSegments().get(1);
                result = db.query(match.getTableName(), projection, whereWithId(id, selection),
                        selectionArgs, null, null, sortOrder);

                break;
            }

            case MOVIE: {
                result = db.query(match.getTableName(), projection, selection, selectionArgs, null,
                        null, sortOrder);
                break;
            }

            case SEARCH_SUGGEST: {
                // With no search text, null is returned and no cursor is registered.
                if (selectionArgs == null || TextUtils.isEmpty(selectionArgs[0])) {
                    return null;
                }
                // Non-series rows (seriesNumber 0) show their normalized title. Series rows show
                // the series title. Both halves filter on the normalized title.
                Cursor curNoSerials = createCursor(db, match.getTableName(),
                        Movie.Columns.TITLE_NORMALIZED.getName(), false, selectionArgs[0]);
                Cursor curSerials = createCursor(db, match.getTableName(),
                        Movie.Columns.SERIES_TITLE.getName(), true, selectionArgs[0]);
                // MergeCursor lists all non-series matches first, then the series matches. Both
                // halves use the same projection, so the columns line up.
                result = new MergeCursor(new Cursor[]{ curNoSerials, curSerials });
                break;
            }
        }

        /**
         * If there is a result, register to get notifications are the structure
         * level
         */
        if ((null != result) && !isTemporary()) {
            result.setNotificationUri(getContext().getContentResolver(), notifyUri);
        }
        return (result);
    }

    private Cursor createCursor(SQLiteDatabase db, String tableName, String columnName,
            boolean serial, String searchQuery) {
        // SELECT columnName AS suggest_text_1,
        // Movie.Columns.ID AS suggest_intent_data_id, ...
        // FROM TABLE_NAME WHERE SERIES_NUMBER=? AND TITLE_NORMALIZED like '%---%'

        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables(tableName);
        // suggest_text_1 and suggest_intent_data_id are the column names read by the search
        // suggestion UI. The _id alias is needed by cursor adapters.
        String[] projection  = {
                columnName + " AS suggest_text_1",
                Movie.Columns.ID.getName() + " AS suggest_intent_data_id",
                Movie.Columns.ID.getName() + " AS _id",
                Movie.Columns.CATEGORY.getName(),
                Movie.Columns.SERIES_TITLE.getName(),
                Movie.Columns.TITLE.getName(),
                Movie.Columns.DESCRIPTION.getName(),
                Movie.Columns.RATING.getName(),
                Movie.Columns.LIKE_COUNT.getName(),
                Movie.Columns.DURATION.getName(),
                Movie.Columns.IS_FAVORITE.getName(),
                Movie.Columns.IS_PAID.getName(),
                Movie.Columns.IS_EMBEDABLE.getName(),
                Movie.Columns.SERIES_NUMBER.getName()};
        // For series, only the row with seriesNumber 1 is matched, so each series appears once,
        // through that row.
        String where = Movie.Columns.SERIES_NUMBER.getName() + "=? AND "
                + Movie.Columns.TITLE_NORMALIZED.getName() + " like ?";

        return qb.query(
                db,
                projection,
                where,
                new String[] { serial ? "1" : "0", "%" + searchQuery + "%" },
                null, null, null);
    }

    /**
     * Returns a where with the id in parameter
     *
     * @param id        the id to put in the where statement
     * @param selection the statement where the id needs to be added
     * @return the new selection string
     */
    private String whereWithId(String id, String selection) {
        // Only digit strings arrive here through the movie/# match, and the id is inserted
        // unquoted. For id "42" and selection "category = ?" the result is "_id = 42 AND (category
        // = ?)". The parentheses keep an OR in the selection from bypassing the id test.
        StringBuilder sb = new StringBuilder(256);
        sb.append(BaseColumns._ID);
        sb.append(" = ");
        sb.append(id);
        if (selection != null) {
            sb.append(" AND (");
            sb.append(selection);
            sb.append(')');
        }
        return sb.toString();
    }

    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        final UriType match = matchUri(uri);
        // Stays -1 for URI types without an update case, such as search suggestions.
        int result = -1;
        Context context = getContext();
        SQLiteDatabase db = getDatabase(context);
        /**
         * Generate the result for the return
         */
        switch (match) {
            case MOVIE_ID: {
                String mbId = uri.getPathSegments().get(1);
                result = db.update(match.getTableName(), values, whereWithId(mbId, selection),
                        selectionArgs);
                break;
            }
            case MOVIE: {
                result = db.update(match.getTableName(), values, selection, selectionArgs);
                break;
            }
        }
        /**
         * Notify of the Provider change, even though it may not actually have
         * changed anything
         */
        getContext().getContentResolver().notifyChange(uri, null);
        return (result);
    }

}
