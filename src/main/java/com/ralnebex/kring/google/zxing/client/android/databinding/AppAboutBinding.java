/*
 * Binds the app's about layout, rooted in a CoordinatorLayout, to three buttons and a version
 * TextView. inflate builds the tree from the layout resource and hands it to bind. bind finds each
 * child by id in a fixed order and throws on the first one missing, so a returned binding never
 * holds null.
 */
package com.ralnebex.kring.google.zxing.client.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralnebex.kring.google.zxing.client.android.R;

@SuppressWarnings("all")
public final class AppAboutBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final Button btnRecommendEmail;

  @NonNull
  public final Button btnSupport;

  @NonNull
  public final Button btnTermsOfService;

  @NonNull
  public final TextView tvAppAboutVersion;

  /**
   * The constructor is private and is reached only from bind, after all four views have been
   * checked non-null.
   */
  private AppAboutBinding(@NonNull CoordinatorLayout rootView, @NonNull Button btnRecommendEmail,
      @NonNull Button btnSupport, @NonNull Button btnTermsOfService,
      @NonNull TextView tvAppAboutVersion) {
    this.rootView = rootView;
    this.btnRecommendEmail = btnRecommendEmail;
    this.btnSupport = btnSupport;
    this.btnTermsOfService = btnTermsOfService;
    this.tvAppAboutVersion = tvAppAboutVersion;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AppAboutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater is told not to attach, so it returns the layout's root rather than the parent,
   * and the parent only shapes the layout params. A true flag needs a non-null parent, because
   * addView is called on it.
   */
  @NonNull
  public static AppAboutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.app_about, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AppAboutBinding bind(@NonNull View rootView) {
    // Always reassigned right before each lookup, so its value at a break names the view that was
    // not found.
    int id;
    missingId: {
      id = R.id.btn_recommend_email;
      // findChildViewById searches below rootView only, and returns null when no descendant
      // carries this id.
      Button btnRecommendEmail = ViewBindings.findChildViewById(rootView, id);
      if (btnRecommendEmail == null) {
        break missingId;
      }

      id = R.id.btn_support;
      Button btnSupport = ViewBindings.findChildViewById(rootView, id);
      if (btnSupport == null) {
        break missingId;
      }

      id = R.id.btn_terms_of_service;
      Button btnTermsOfService = ViewBindings.findChildViewById(rootView, id);
      if (btnTermsOfService == null) {
        break missingId;
      }

      id = R.id.tv_app_about_version;
      TextView tvAppAboutVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvAppAboutVersion == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the inflated root is not a CoordinatorLayout.
      return new AppAboutBinding((CoordinatorLayout) rootView, btnRecommendEmail, btnSupport,
          btnTermsOfService, tvAppAboutVersion);
    }
    // For example, if btn_support is absent, the loop breaks with id equal to R.id.btn_support,
    // and the message ends with that id's package:type/entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
