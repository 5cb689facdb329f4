/*
 * Puts the interstitial fragment into the shared container layout on first creation only, giving
 * it the launch intent's extras as its arguments.
 */
package com.lannedor.mult.ui;

import android.os.Bundle;

import com.lannedor.mult.R;
import com.lannedor.mult.util.UIUtils;

/**
 * Phones: hosts the InterstitialFragment for the movie in the intent's extras.
 */
public class InterstitialActivity extends BaseSherlockFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_container);

        // On recreation, the fragment manager restores the earlier fragment, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            InterstitialFragment fragment = new InterstitialFragment();
            fragment.setArguments(UIUtils.intentToFragmentArguments(getIntent()));
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.movies_container, fragment)
                    .commit();
        }
    }
}
