/*
 * Binds CircularPinnedListingsActivity's list view: inject looks up the required view by its
 * resource id in the given source and stores it in mListView, and reset clears that field again.
 */
package com.calmera.circulars;

import android.view.View;
import android.widget.ExpandableListView;

import butterknife.ButterKnife;

public class CircularPinnedListingsActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.calmera.circulars.CircularPinnedListingsActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131427726, "field 'mListView'");
    target.mListView = (android.widget.ExpandableListView) view;
  }

  public static void reset(com.calmera.circulars.CircularPinnedListingsActivity target) {
    target.mListView = null;
  }
}
