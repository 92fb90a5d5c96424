/*
 * Binds the views of a CircularsFragment to its fields and wires their click handlers, using a
 * ButterKnife Finder to look each view up by numeric id inside the given source. inject must run
 * before any of the fragment's view fields are read, and reset clears those same fields so the
 * fragment stops holding the views.
 */
package com.calmera.circulars;

import android.view.View;

import butterknife.ButterKnife;

public class CircularsFragment$$ViewInjector {
  /**
   * Each lookup passes a description naming the field or method the view serves. The anonymous
   * listeners capture target, so each click calls straight into the fragment's handler.
   */
  public static void inject(ButterKnife.Finder finder, final com.calmera.circulars.CircularsFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131427731, "field 'mCircularsGridView'");
    target.mCircularsGridView = (android.widget.GridView) view;
    view = finder.findRequiredView(source, 2131427735, "field 'mFilterButton' and method 'onClickFilterButton'");
    target.mFilterButton = (android.widget.Button) view;
    view.setOnClickListener(new android.view.View.OnClickListener() {
      @Override public void onClick(android.view.View view) {
        target.onClickFilterButton();
      }
    });
    view = finder.findRequiredView(source, 2131427736, "field 'mNoLocationView'");
    target.mNoLocationView = (android.widget.FrameLayout) view;
    view = finder.findRequiredView(source, 2131427732, "field 'mHeader' and method 'onClickHeader'");
    target.mHeader = (android.view.ViewGroup) view;
    view.setOnClickListener(new android.view.View.OnClickListener() {
      @Override public void onClick(android.view.View view) {
        target.onClickHeader();
      }
    });
    view = finder.findRequiredView(source, 2131427733, "field 'mCircularCountTextView'");
    target.mCircularCountTextView = (android.widget.TextView) view;
    view = finder.findRequiredView(source, 2131427730, "field 'mProgressView'");
    target.mProgressView = (android.view.ViewGroup) view;
    view = finder.findRequiredView(source, 2131427740, "field 'mErrorView'");
    target.mErrorView = (android.view.ViewGroup) view;
    // These last two views are looked up only to attach click listeners. No field keeps them, so
    // reset has nothing to clear for them.
    view = finder.findRequiredView(source, 2131427737, "method 'setLocationClicked'");
    view.setOnClickListener(new android.view.View.OnClickListener() {
      @Override public void onClick(android.view.View view) {
        target.setLocationClicked(view);
      }
    });
    view = finder.findRequiredView(source, 2131427741, "method 'retry'");
    view.setOnClickListener(new android.view.View.OnClickListener() {
      @Override public void onClick(android.view.View view) {
        target.retry(view);
      }
    });
  }
  /**
   * Nulls only the seven fields that inject assigned. The click listeners stay attached to the
   * views themselves.
   */
  public static void reset(com.calmera.circulars.CircularsFragment target) {
    target.mCircularsGridView = null;
    target.mFilterButton = null;
    target.mNoLocationView = null;
    target.mHeader = null;
    target.mCircularCountTextView = null;
    target.mProgressView = null;
    target.mErrorView = null;
  }
}
