/*
 * Binds the activity_account_speed_bump layout: a FrameLayout root with three required buttons.
 * inflate creates the tree and passes it to bind. bind finds each button by ID in declaration
 * order and builds the binding, or throws a NullPointerException naming the first missing ID.
 */
package com.ralnebex.kring.google.zxing.client.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralnebex.kring.google.zxing.client.android.R;

public final class ActivityAccountSpeedBumpBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button btnCreateAccount;

  @NonNull
  public final Button btnMaybeLater;

  @NonNull
  public final Button btnNotNow;

  /**
   * Private, so every instance comes from bind with all three buttons present; the arguments are
   * kept unchanged.
   */
  private ActivityAccountSpeedBumpBinding(@NonNull FrameLayout rootView,
      @NonNull Button btnCreateAccount, @NonNull Button btnMaybeLater,
      @NonNull Button btnNotNow) {
    this.rootView = rootView;
    this.btnCreateAccount = btnCreateAccount;
    this.btnMaybeLater = btnMaybeLater;
    this.btnNotNow = btnNotNow;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAccountSpeedBumpBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater uses the parent only for layout params. The view is added with addView only when
   * attachToParent is true, so parent must then be non-null.
   */
  @NonNull
  public static ActivityAccountSpeedBumpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_account_speed_bump, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAccountSpeedBumpBinding bind(@NonNull View rootView) {
    // Set before each lookup so that, after a break, it holds the ID of the button not found.
    int id;
    // The order is btn_create_account, then btn_maybe_later, then btn_not_now; the first null ends
    // the search and later IDs are not checked.
    missingId: {
      id = R.id.btn_create_account;
      Button btnCreateAccount = ViewBindings.findChildViewById(rootView, id);
      if (btnCreateAccount == null) {
        break missingId;
      }

      id = R.id.btn_maybe_later;
      Button btnMaybeLater = ViewBindings.findChildViewById(rootView, id);
      if (btnMaybeLater == null) {
        break missingId;
      }

      id = R.id.btn_not_now;
      Button btnNotNow = ViewBindings.findChildViewById(rootView, id);
      if (btnNotNow == null) {
        break missingId;
      }

      // The root is cast to FrameLayout, so another root type throws ClassCastException.
      return new ActivityAccountSpeedBumpBinding((FrameLayout) rootView, btnCreateAccount,
          btnMaybeLater, btnNotNow);
    }
    // getResourceName turns the failed ID into its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
