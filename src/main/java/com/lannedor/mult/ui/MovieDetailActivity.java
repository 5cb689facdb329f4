/*
 * Shows the movie detail fragment in the shared container, and the action bar's up arrow goes to
 * the parent activity.
 */
package com.lannedor.mult.ui;

import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.view.MenuItem;

import com.lannedor.mult.R;
import com.lannedor.mult.util.UIUtils;

/**
 * Hosts a MovieDetailFragment built from the launching intent's extras.
 */
public class MovieDetailActivity extends BaseSherlockFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_container);
        // Turns on the home arrow, which onOptionsItemSelected then handles.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // A restored state already holds the fragment, so it is added only on first creation to
        // avoid a duplicate.
        if (savedInstanceState == null) {
            MovieDetailFragment fragment = new MovieDetailFragment();
            fragment.setArguments(UIUtils.intentToFragmentArguments(getIntent()));
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.movies_container, fragment)
                    .commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Goes to the parent activity declared in the manifest, rather than simply back in the
            // stack.
            NavUtils.navigateUpFromSameTask(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
