/*
 * Binds the show-stores layout: a ConstraintLayout root with two required children, a fragment
 * container and a ConstraintLayout. inflate loads the layout and passes its root to bind. bind
 * resolves the two children in order and builds the holder. If either is absent it throws with
 * that view's resource name.
 */
package com.ralnebex.kring.google.zxing.client.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralnebex.kring.google.zxing.client.android.R;

public final class ActivityShowStoresBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FragmentContainerView showStoresFragment;

  /**
   * A ConstraintLayout of its own, separate from rootView even though both have the same type.
   */
  @NonNull
  public final ConstraintLayout workingProgressBarLayout;

  private ActivityShowStoresBinding(@NonNull ConstraintLayout rootView,
      @NonNull FragmentContainerView showStoresFragment,
      @NonNull ConstraintLayout workingProgressBarLayout) {
    // All three references are final and set only here.
    this.rootView = rootView;
    this.showStoresFragment = showStoresFragment;
    this.workingProgressBarLayout = workingProgressBarLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityShowStoresBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityShowStoresBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached so the layout root itself is returned. A true attachToParent then needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.activity_show_stores, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityShowStoresBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; its ID is reported in the exception.
    int id;
    // Order matters for the error message. If showStoresFragment is absent, the
    // workingProgressBarLayout lookup never runs and the exception names showStoresFragment. If
    // only workingProgressBarLayout is absent, id holds its ID at the break.
    missingId: {
      id = R.id.showStoresFragment;
      FragmentContainerView showStoresFragment = ViewBindings.findChildViewById(rootView, id);
      if (showStoresFragment == null) {
        break missingId;
      }

      id = R.id.workingProgressBarLayout;
      // The unchecked cast fails with ClassCastException if this ID belongs to a view that is not
      // a ConstraintLayout.
      ConstraintLayout workingProgressBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (workingProgressBarLayout == null) {
        break missingId;
      }

      // Requires a ConstraintLayout root; any other root type throws ClassCastException.
      return new ActivityShowStoresBinding((ConstraintLayout) rootView, showStoresFragment,
          workingProgressBarLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
