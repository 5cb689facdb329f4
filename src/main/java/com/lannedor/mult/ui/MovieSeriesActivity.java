/*
 * Hosts a MovieSeriesFragment in the movies_container of activity_container. The launching
 * intent's extras are passed on as fragment arguments, plus a "category_id" int. The action bar
 * shows Up without a title, and Up goes to the parent activity through NavUtils.
 */
package com.lannedor.mult.ui;

import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.view.Menu;
import android.view.MenuItem;

import com.lannedor.mult.R;
import com.lannedor.mult.util.UIUtils;

public class MovieSeriesActivity extends BaseSherlockFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_container);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // The fragment is added only on first creation; after a recreation the fragment manager
        // restores the existing one, and adding another would stack a second copy.
        if (savedInstanceState == null) {
            Bundle arguments = UIUtils.intentToFragmentArguments(getIntent());
            // category_id becomes 0 when the intent has no such extra.
            arguments.putInt("category_id", getIntent().getIntExtra("category_id", 0));

            MovieSeriesFragment fragment = new MovieSeriesFragment();
            fragment.setArguments(arguments);

            getSupportFragmentManager().beginTransaction()
                    .add(R.id.movies_container, fragment)
                    .commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_movie_series, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                // This ID represents the Home or Up button. Use NavUtils to
                // navigate up one level in the application structure.
                NavUtils.navigateUpFromSameTask(this);
                break;
            default:
                // Items other than Up go to the superclass, and its result is returned.
                handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }
}
