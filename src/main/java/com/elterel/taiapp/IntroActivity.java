/*
 * Builds the introduction screen: onCreate inflates activity_intro, installs the layout's toolbar
 * as the action bar with a custom up indicator and sets the title, and onOptionsItemSelected
 * closes the screen when that up arrow is tapped.
 */
package com.elterel.taiapp;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

/**
 * Shows the app's introduction text under a toolbar with the up arrow.
 */
public class IntroActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);

        //toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // These calls rely on setSupportActionBar having just installed the toolbar, so they must
        // stay after it.
        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_drawer_indicator);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(getString(R.string.intro));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        boolean result = false;
        switch (menuItem.getItemId()) {
            // The up arrow arrives as android.R.id.home; finishing returns to whatever screen lies
            // below in the back stack, and true marks the tap as handled.
            case android.R.id.home:
                finish();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(menuItem);
                break;
        }
        return result;
    }
}
