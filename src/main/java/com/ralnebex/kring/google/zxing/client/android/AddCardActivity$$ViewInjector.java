/*
 * Finds the required view with the given resource id through the ButterKnife finder and makes a
 * click on it call onClickCancelButton on the target activity; reset has nothing to undo.
 */
package com.ralnebex.kring.google.zxing.client.android;

import android.view.View;

import butterknife.ButterKnife;

public class AddCardActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final AddCardActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131427513, "method 'onClickCancelButton'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(android.view.View p0) {
          target.onClickCancelButton();
        }
      });
  }

  public static void reset(AddCardActivity target) {
  }
}
