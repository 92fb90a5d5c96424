/*
 * Wraps a layout made of a single ImageView, which the binding exposes only through getRoot(),
 * since it has no child fields.
 */
package com.ralnebex.kring.google.zxing.client.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ralnebex.kring.google.zxing.client.android.R;

/**
 * The refresh action view layout for the actionbar
 */
public final class ActionbarRefreshActionViewBinding implements ViewBinding {
  @NonNull
  private final ImageView rootView;

  private ActionbarRefreshActionViewBinding(@NonNull ImageView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ImageView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActionbarRefreshActionViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent only guides layout params; addView runs when attachToParent is true, so parent must
   * then be non-null.
   */
  @NonNull
  public static ActionbarRefreshActionViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.actionbar_refresh_action_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActionbarRefreshActionViewBinding bind(@NonNull View rootView) {
    // Fails fast with a NullPointerException whose message is "rootView".
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not an ImageView throws ClassCastException.
    return new ActionbarRefreshActionViewBinding((ImageView) rootView);
  }
}
