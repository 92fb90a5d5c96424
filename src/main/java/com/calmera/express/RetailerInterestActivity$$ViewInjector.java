/*
 * Binds the retailer-interest screen's view fields to views looked up by resource id in a source,
 * and routes each switch's checked-change event to a handler method on the activity. Every lookup
 * is required, so a view missing from the layout makes injection fail instead of leaving a field
 * null. reset clears each field that inject assigned.
 */
package com.calmera.express;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.SearchView;
import android.widget.Switch;

import butterknife.ButterKnife;

public class RetailerInterestActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final RetailerInterestActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131427989, "field 'mListView'");
    target.mListView = (ExpandableListView) view;
    view = finder.findRequiredView(source, 2131427988, "field 'mSearchView'");
    target.mSearchView = (SearchView) view;
    view = finder.findRequiredView(source, 2131427986, "field 'mExpressNotificationsSettingSwitch' and method 'onExpressNotificationsSettingsCheckedChanged'");
    target.mExpressNotificationsSettingSwitch = (Switch) view;
    ((CompoundButton) view).setOnCheckedChangeListener(
      new CompoundButton.OnCheckedChangeListener() {
        // The listener ignores which button fired and passes only the new checked state to the
        // activity.
        @Override public void onCheckedChanged(CompoundButton p0, boolean p1) {
          target.onExpressNotificationsSettingsCheckedChanged(p1   );
        }
      });
    view = finder.findRequiredView(source, 2131427987, "field 'mNotificationSoundsSwitch' and method 'onNotificationSoundsSettingsCheckedChanged'");
    target.mNotificationSoundsSwitch = (Switch) view;
    ((CompoundButton) view).setOnCheckedChangeListener(
      new CompoundButton.OnCheckedChangeListener() {
        @Override public void onCheckedChanged(CompoundButton p0, boolean p1) {
          target.onNotificationSoundsSettingsCheckedChanged(p1   );
        }
      });
    // The list reuses the same two ids bound to mListView and mSearchView, so it holds those two
    // views and lets the activity show or hide both in one call.
    target.mRetailerViews = ButterKnife.Finder.listOf(
        finder.findRequiredView(source, 2131427989, "mRetailerViews"),
        finder.findRequiredView(source, 2131427988, "mRetailerViews")
    );
  }

  /**
   * Only the fields are cleared; the checked-change listeners set above stay attached to the
   * switch views.
   */
  public static void reset(RetailerInterestActivity target) {
    target.mListView = null;
    target.mSearchView = null;
    target.mExpressNotificationsSettingSwitch = null;
    target.mNotificationSoundsSwitch = null;
    target.mRetailerViews = null;
  }
}
