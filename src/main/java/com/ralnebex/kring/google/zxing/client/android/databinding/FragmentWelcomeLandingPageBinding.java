/*
 * Wraps the welcome landing page layout, a FrameLayout root with four buttons (maybe later, new
 * account, privacy, terms) and a main LinearLayout. inflate builds the tree and passes its root to
 * bind. bind resolves each of the five children by ID in order and either builds the binding or
 * throws, naming the first one missing.
 */
package com.ralnebex.kring.google.zxing.client.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralnebex.kring.google.zxing.client.android.R;

public final class FragmentWelcomeLandingPageBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button btnMaybeLater;

  @NonNull
  public final Button btnNewAccount;

  @NonNull
  public final Button btnPrivacy;

  @NonNull
  public final Button btnTerms;

  @NonNull
  public final LinearLayout mainLayout;

  /**
   * Private; only bind creates instances, and only after every required view has been found.
   */
  private FragmentWelcomeLandingPageBinding(@NonNull FrameLayout rootView,
      @NonNull Button btnMaybeLater, @NonNull Button btnNewAccount, @NonNull Button btnPrivacy,
      @NonNull Button btnTerms, @NonNull LinearLayout mainLayout) {
    this.rootView = rootView;
    this.btnMaybeLater = btnMaybeLater;
    this.btnNewAccount = btnNewAccount;
    this.btnPrivacy = btnPrivacy;
    this.btnTerms = btnTerms;
    this.mainLayout = mainLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWelcomeLandingPageBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflating with no parent and no attaching, so the view's root-level layout
    // params are not resolved against a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWelcomeLandingPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so the layout's own root is returned; the parent, if given, supplies only
    // layout params at this step.
    View root = inflater.inflate(R.layout.fragment_welcome_landing_page, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null, or this throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWelcomeLandingPageBinding bind(@NonNull View rootView) {
    // Each lookup records its ID first so the first missing view can be reported.
    int id;
    // Each lookup sets id before searching, so a break leaves id naming the view that failed. All
    // five must be present for the return inside this block to run.
    missingId: {
      id = R.id.btn_maybe_later;
      Button btnMaybeLater = ViewBindings.findChildViewById(rootView, id);
      if (btnMaybeLater == null) {
        break missingId;
      }

      id = R.id.btn_new_account;
      Button btnNewAccount = ViewBindings.findChildViewById(rootView, id);
      if (btnNewAccount == null) {
        break missingId;
      }

      id = R.id.btn_privacy;
      Button btnPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (btnPrivacy == null) {
        break missingId;
      }

      id = R.id.btn_terms;
      Button btnTerms = ViewBindings.findChildViewById(rootView, id);
      if (btnTerms == null) {
        break missingId;
      }

      id = R.id.main_layout;
      // main_layout must be a LinearLayout in the layout; findChildViewById's result is assigned
      // to that type here.
      LinearLayout mainLayout = ViewBindings.findChildViewById(rootView, id);
      if (mainLayout == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a FrameLayout.
      return new FragmentWelcomeLandingPageBinding((FrameLayout) rootView, btnMaybeLater,
          btnNewAccount, btnPrivacy, btnTerms, mainLayout);
    }
    // Resolves the failing ID to its resource name, so the exception names the absent view rather
    // than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
