/*
 * Binds the activity_gdpr layout, whose only bound view is its LinearLayout root, so the binding
 * has no child fields. inflate uses the parent only for layout parameters and attaches afterwards
 * when asked.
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

public final class ActivityGdprBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private ActivityGdprBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityGdprBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGdprBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_gdpr, parent, false);
    // parent must be non-null here because addView is called on it without a check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityGdprBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException when the root is not a LinearLayout; no child lookups are made, so
    // no view can be reported missing.
    return new ActivityGdprBinding((LinearLayout) rootView);
  }
}
