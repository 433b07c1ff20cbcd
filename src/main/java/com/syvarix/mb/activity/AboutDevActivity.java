/*
 * Shows the about layout under a toolbar titled with the about string, and closes itself when the
 * toolbar's up arrow is pressed.
 */
package com.syvarix.mb.activity;

import android.os.Bundle;
import android.view.MenuItem;

import com.syvarix.mb.R;

/**
 * About screen, opened from the drawer.
 */
public class AboutDevActivity extends BaseDrawerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        setupToolbar(true);
        setToolbarTitle(getString(R.string.about));
        setupActionBar();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow is reported as android.R.id.home; finishing returns to whichever screen
        // started this one, and every other item falls through to the drawer base class.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
