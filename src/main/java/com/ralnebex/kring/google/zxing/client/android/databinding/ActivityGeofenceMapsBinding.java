/*
 * Binds activity_geofence_maps to an object holding only its LinearLayout root; no children are
 * looked up, so bind cannot fail over a missing view. inflate creates the tree with the parent
 * used for layout parameters, then attaches it separately when requested.
 */
package com.ralnebex.kring.google.zxing.client.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ralnebex.kring.google.zxing.client.android.R;

public final class ActivityGeofenceMapsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private ActivityGeofenceMapsBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityGeofenceMapsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGeofenceMapsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here so the inflated root, not the parent, reaches bind.
    View root = inflater.inflate(R.layout.activity_geofence_maps, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityGeofenceMapsBinding bind(@NonNull View rootView) {
    // Casting null would succeed without error, so this check is what keeps getRoot from returning
    // null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any other class fails with ClassCastException.
    return new ActivityGeofenceMapsBinding((LinearLayout) rootView);
  }
}
