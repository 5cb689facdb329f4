package com.lannedor.mult;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lannedor.mult.data.Movie;
import com.lannedor.mult.provider.KinoContent;
import com.lannedor.mult.ui.HomeActivity;
import com.lannedor.mult.util.SettingsManager;

import org.bson.Document;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * Test helpers: the provider filled from the stand-in's data file, and taps through the screens.
 */
public final class Catalogue {

    /** Loads stubs/movies.json into the provider and marks every category loaded. */
    public static void fill() throws Exception {
        List<ContentValues> rows = new ArrayList<ContentValues>();
        for (String line : Files.readAllLines(Paths.get("stubs/movies.json"), StandardCharsets.UTF_8)) {
            Document d = Document.parse(line);
            Movie movie = new Movie();
            movie.setMovieId(d.getString("_id"));
            movie.setTitle(d.getString("title"));
            movie.setDescription(d.getString("description"));
            movie.setSeriesTitle(d.getString("seriesTitle"));
            movie.setSeriesNumber(d.getInteger("seriesNumber"));
            movie.setDuration(d.getInteger("duration"));
            movie.setCategoryId(d.getString("categoryId"));
            movie.setRating(d.getDouble("rating"));
            movie.setLikeCount(d.getInteger("likeCount"));
            rows.add(movie.asContentValues());
        }
        RuntimeEnvironment.getApplication().getContentResolver()
                .bulkInsert(KinoContent.Movie.CONTENT_URI, rows.toArray(new ContentValues[0]));
        SettingsManager.setCategoryLoaded(RuntimeEnvironment.getApplication(), -1);
    }

    /** Installs the YouTube app's package, which the app plays cartoons in. */
    public static void installYoutube() {
        PackageInfo youtube = new PackageInfo();
        youtube.packageName = "com.google.android.youtube";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(youtube);
    }

    public static HomeActivity home() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Wait.until(() -> home.findViewById(R.id.fragment_category_list) != null);
        return home;
    }

    /** Taps a category on the home screen and opens the activity that the tap starts. */
    public static Activity openCategory(HomeActivity home, int position) throws Exception {
        ListView list = home.findViewById(R.id.fragment_category_list);
        list.performItemClick(list.getChildAt(position), position, position);
        return started(home);
    }

    /** Taps the tile or row with this title in the list or grid and opens what it starts. */
    public static Activity tap(Activity activity, int listId, String title) throws Exception {
        AdapterView<?> list = activity.findViewById(listId);
        Wait.until(() -> position(list, title) >= 0);
        int position = position(list, title);
        list.performItemClick(null, position, position);
        return started(activity);
    }

    public static int position(AdapterView<?> list, String title) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            TextView text = list.getAdapter().getView(i, null, list).findViewById(R.id.movie_title);
            if (text != null && title.contentEquals(text.getText())) {
                return i;
            }
        }
        return -1;
    }

    /** The activity that the given one started last, created as the host would. */
    public static Activity started(Activity from) throws Exception {
        Wait.until(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent.getComponent());
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
