/*
 * Binds the two buttons of an AccountSpeedBumpActivity layout to its click handlers:
 * create_account_button calls onClickCreateAccountButton and all_done_button calls
 * onclickAllDoneButton. Both lookups are required, so inject must run after a layout holding both
 * ids is set. reset has nothing to clear because no view fields are kept.
 */
package com.calmera.activities;

import android.view.View;

import butterknife.ButterKnife;

import com.ralnebex.kring.google.zxing.client.android.R;

public class AccountSpeedBumpActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final AccountSpeedBumpActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.create_account_button, "method 'onClickCreateAccountButton'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0) {
          target.onClickCreateAccountButton();
        }
      });
    view = finder.findRequiredView(source, R.id.all_done_button, "method 'onclickAllDoneButton'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0) {
          target.onclickAllDoneButton();
        }
      });
  }

  public static void reset(AccountSpeedBumpActivity target) {
  }
}
