/*
 * ButterKnife view binding for SywrDialog: inject looks up two required views by resource id and
 * sends their clicks to onClickOkButton and onClickNoButton, and reset has nothing to undo.
 */
package com.calmera.utilities;

import android.view.View;

import butterknife.ButterKnife;

public class SywrDialog$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final SywrDialog target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131428050, "method 'onClickOkButton'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        public void onClick(android.view.View p0) {
          target.onClickOkButton();
        }
      });
    view = finder.findRequiredView(source, 2131428051, "method 'onClickNoButton'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        public void onClick(android.view.View p0) {
          target.onClickNoButton();
        }
      });
  }

  public static void reset(SywrDialog target) {
  }
}
