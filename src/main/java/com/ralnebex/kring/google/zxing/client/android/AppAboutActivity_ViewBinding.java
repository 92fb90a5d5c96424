/*
 * Connects AppAboutActivity's layout to its fields and click methods. The two-argument constructor
 * finds the version TextView and three buttons under the given root, assigns the field, and
 * attaches debouncing listeners that forward clicks to the activity's handlers. It keeps each
 * button so unbind can detach its listener. The one-argument form uses the window's decor view as
 * the root. unbind clears everything and may run only once.
 */
package com.ralnebex.kring.google.zxing.client.android;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class AppAboutActivity_ViewBinding implements Unbinder {
  private AppAboutActivity target;

  private View view2131230960;

  private View view2131230962;

  private View view2131230955;

  public AppAboutActivity_ViewBinding(AppAboutActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public AppAboutActivity_ViewBinding(final AppAboutActivity target, View source) {
    this.target = target;

    View view;
    // ButterKnife's required lookup throws, naming the field, if the view is missing or of another
    // type.
    target.versionTextView = Utils.findRequiredViewAsType(source, R.id.tv_app_about_version, "field 'versionTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_support, "method 'onClickSupportButton'");
    view2131230960 = view;
    // The debouncing listener drops a second click that arrives before the first has been handled,
    // so a double tap does not open two pages.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickSupportButton();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_terms_of_service, "method 'onClickTermsOfServiceButton'");
    view2131230962 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickTermsOfServiceButton();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_recommend_email, "method 'onClickRecommendEmailButton'");
    view2131230955 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickRecommendEmailButton();
      }
    });
  }

  @Override
  public void unbind() {
    AppAboutActivity target = this.target;
    // A null target marks the binding as already cleared, so a second unbind fails loudly instead
    // of dereferencing null views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.versionTextView = null;

    // Removing the listeners stops the buttons from holding the activity through the anonymous
    // classes after unbinding.
    view2131230960.setOnClickListener(null);
    view2131230960 = null;
    view2131230962.setOnClickListener(null);
    view2131230962 = null;
    view2131230955.setOnClickListener(null);
    view2131230955 = null;
  }
}
