package com.lannedor.mult.ui;

import android.support.v7.app.AppCompatActivity;

/**
 * Common base for the app's activities, with the support action bar.
 */
public class BaseSherlockFragmentActivity extends AppCompatActivity {
}
