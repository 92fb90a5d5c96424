/*
 * Binds CircularListingActivity's loading view: inject looks up the loading_screen view in the
 * given source and stores it in mLoadingView, and reset sets that field back to null.
 */
package com.calmera.circulars;

import android.view.View;

import butterknife.ButterKnife;

public class CircularListingActivity$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final com.calmera.circulars.CircularListingActivity target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.loading_screen, "field 'mLoadingView'");
        target.mLoadingView = view;
    }

    public static void reset(com.calmera.circulars.CircularListingActivity target) {
        target.mLoadingView = null;
    }
}
