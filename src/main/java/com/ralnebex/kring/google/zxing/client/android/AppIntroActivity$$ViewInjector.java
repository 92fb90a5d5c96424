/*
 * Binds the three intro-screen buttons to the activity's click handlers. Each button is looked up
 * by id, and its listener forwards the clicked view to the matching method. reset is empty, so the
 * listeners stay attached for the life of the views.
 */
package com.ralnebex.kring.google.zxing.client.android;

import android.view.View;

import butterknife.ButterKnife;

public class AppIntroActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final AppIntroActivity target, Object source) {
    View view;
    // The description string is what ButterKnife puts in its error when a required view is missing
    // from the layout.
    view = finder.findRequiredView(source, R.id.button_intro_screen_login_to_existing_account, "method 'onClickLoginButton'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.onClickLoginButton(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.button_intro_screen_register_later, "method 'onClickRegisterLaterButton'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.onClickRegisterLaterButton(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.button_intro_screen_create_account, "method 'onClickCreateAccountButton'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.onClickCreateAccountButton(p0);
        }
      });
  }

  public static void reset(AppIntroActivity target) {
  }
}
