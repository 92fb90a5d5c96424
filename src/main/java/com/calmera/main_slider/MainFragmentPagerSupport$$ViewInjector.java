/*
 * Binds MainFragmentPagerSupport's coach-mark overlay and arrow views. It also wires a click on
 * the overlay to the activity's onClickCoachMarksOverlay. reset only nulls the two fields; the
 * click listener stays on the view.
 */
package com.calmera.main_slider;

import android.view.View;

import butterknife.ButterKnife;

// Generated code from Butter Knife. Do not modify!
public class MainFragmentPagerSupport$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final MainFragmentPagerSupport target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.main_activity_coach_marks_overlay, "field 'mCoachMarksOverlayView' and method 'onClickCoachMarksOverlay'");
    target.mCoachMarksOverlayView = view;
    // The anonymous listener captures target, so overlay taps always call back into this activity
    // instance.
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View clickedView
        ) {
          target.onClickCoachMarksOverlay();
        }
      });
    view = finder.findRequiredView(source, R.id.main_activity_coach_marks_arrow, "field 'mCoachMarksArrowView'");
    target.mCoachMarksArrowView = view;
  }

  public static void reset(MainFragmentPagerSupport target) {
    target.mCoachMarksOverlayView = null;
    target.mCoachMarksArrowView = null;
  }
}
