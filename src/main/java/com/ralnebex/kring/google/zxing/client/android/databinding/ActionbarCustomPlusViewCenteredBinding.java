/*
 * Wraps a layout whose root is itself the "+" ImageButton, so no child lookup is needed: inflate
 * creates the view and bind casts it.
 */
package com.ralnebex.kring.google.zxing.client.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ralnebex.kring.google.zxing.client.android.R;

/**
 * The "+" button layout for the actionbar
 */
public final class ActionbarCustomPlusViewCenteredBinding implements ViewBinding {
  @NonNull
  private final ImageButton rootView;

  @NonNull
  public final ImageButton actionbarPlusButton;

  /**
   * Both fields receive the same ImageButton, so getRoot() and actionbarPlusButton are one object.
   */
  private ActionbarCustomPlusViewCenteredBinding(@NonNull ImageButton rootView,
      @NonNull ImageButton actionbarPlusButton) {
    this.rootView = rootView;
    this.actionbarPlusButton = actionbarPlusButton;
  }

  @Override
  @NonNull
  public ImageButton getRoot() {
    return rootView;
  }

  @NonNull
  public static ActionbarCustomPlusViewCenteredBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater gets the parent only for layout params. addView runs only when attachToParent is
   * true, and then parent must be non-null.
   */
  @NonNull
  public static ActionbarCustomPlusViewCenteredBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.actionbar_custom_plus_view_centered, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActionbarCustomPlusViewCenteredBinding bind(@NonNull View rootView) {
    // Fails fast with a NullPointerException whose message is "rootView", before the cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not an ImageButton throws ClassCastException here.
    ImageButton actionbarPlusButton = (ImageButton) rootView;

    return new ActionbarCustomPlusViewCenteredBinding(actionbarPlusButton, actionbarPlusButton);
  }
}
