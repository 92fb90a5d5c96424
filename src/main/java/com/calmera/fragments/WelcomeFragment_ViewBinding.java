/*
 * Connects the four WelcomeFragment buttons to its click methods and later disconnects them. The
 * constructor finds each button in the given root view, keeps it in a field and sets a listener
 * that calls the matching fragment method. unbind clears those listeners and references once, and
 * a second call fails.
 */
package com.calmera.fragments;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralnebex.kring.google.zxing.client.android.R;

public class WelcomeFragment_ViewBinding implements Unbinder {
  private WelcomeFragment target;

  /**
   * Button references are kept only so unbind can remove their listeners.
   */
  private View view2131230836;

  private View view2131230854;

  private View view2131230858;

  private View view2131230865;

  public WelcomeFragment_ViewBinding(final WelcomeFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails if the id is not in source; the text names the method that needs the
    // view, for the error message.
    view = Utils.findRequiredView(source, R.id.btn_add_new_card, "method 'onClickAddNewCardButton'");
    view2131230836 = view;
    // DebouncingOnClickListener debounces clicks, so a rapid double tap does not run the handler
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAddNewCardButton();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_login, "method 'onClickLoginButton'");
    view2131230854 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickLoginButton();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_privacy, "method 'onClickPrivacyButton'");
    view2131230858 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickPrivacyButton();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_terms, "method 'onClickTermsButton'");
    view2131230865 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickTermsButton();
      }
    });
  }

  @Override
  public void unbind() {
    WelcomeFragment target = this.target;
    // A null target marks the bindings as already cleared, so a second unbind throws instead of
    // calling into nulled fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    view2131230836.setOnClickListener(null);
    view2131230836 = null;
    view2131230854.setOnClickListener(null);
    view2131230854 = null;
    view2131230858.setOnClickListener(null);
    view2131230858 = null;
    view2131230865.setOnClickListener(null);
    view2131230865 = null;
  }
}
