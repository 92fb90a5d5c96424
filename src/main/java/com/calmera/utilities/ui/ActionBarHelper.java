package com.calmera.utilities.ui;

import android.app.Activity;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

/**
 * Sets up a screen's action bar the same way everywhere: title shown, and the up arrow when
 * showHomeAsUp is true (the screen handles android.R.id.home).
 */
public class ActionBarHelper {

    public static void configureActionBar(Activity activity, boolean showHomeAsUp) {
        if (activity instanceof AppCompatActivity) {
            configureActionBar(activity, ((AppCompatActivity) activity).getSupportActionBar(), showHomeAsUp);
        } else {
            android.app.ActionBar actionBar = activity.getActionBar();
            if (actionBar != null) {
                actionBar.setDisplayShowTitleEnabled(true);
                actionBar.setDisplayHomeAsUpEnabled(showHomeAsUp);
                actionBar.setHomeButtonEnabled(showHomeAsUp);
            }
        }
    }

    public static void configureActionBar(Activity activity, ActionBar actionBar, boolean showHomeAsUp) {
        if (actionBar == null) {
            return;
        }
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(showHomeAsUp);
        actionBar.setHomeButtonEnabled(showHomeAsUp);
    }

    /** A plain Activity's platform action bar, without the up arrow. */
    public static void configureActionBar(Activity activity, android.app.ActionBar actionBar) {
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(true);
        }
    }
}
