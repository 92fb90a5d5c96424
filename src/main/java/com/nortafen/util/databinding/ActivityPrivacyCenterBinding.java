/*
 * Binds the activity_privacy_center layout, whose root is a CoordinatorLayout holding a
 * FragmentContainerView privacyFragment and a MaterialToolbar toolbar. inflate creates the tree
 * and delegates to bind. bind looks up both children in turn and constructs the binding only when
 * each is found; otherwise it reports the first missing id.
 */
package com.nortafen.util.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.nortafen.util.R;

public final class ActivityPrivacyCenterBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final FragmentContainerView privacyFragment;

  @NonNull
  public final MaterialToolbar toolbar;

  private ActivityPrivacyCenterBinding(@NonNull CoordinatorLayout rootView,
      @NonNull FragmentContainerView privacyFragment, @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.privacyFragment = privacyFragment;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPrivacyCenterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPrivacyCenterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_privacy_center, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPrivacyCenterBinding bind(@NonNull View rootView) {
    // id is updated before every lookup, so after a break it names the view that failed. If
    // privacyFragment and toolbar are both absent, the message names privacyFragment because it is
    // checked first.
    int id;
    missingId: {
      id = R.id.privacyFragment;
      FragmentContainerView privacyFragment = ViewBindings.findChildViewById(rootView, id);
      if (privacyFragment == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Unlike the other activity bindings here, the root is cast to CoordinatorLayout, matching
      // the type getRoot returns; a ConstraintLayout root would fail this cast.
      return new ActivityPrivacyCenterBinding((CoordinatorLayout) rootView, privacyFragment,
          toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
