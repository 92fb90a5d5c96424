/*
 * Wraps a layout whose root view is the centered title TextView itself; inflate creates it and
 * bind casts it, with no child lookup.
 */
package com.ralnebex.kring.google.zxing.client.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ralnebex.kring.google.zxing.client.android.R;

/**
 * The custom centered title layout for the actionbar.
 */
public final class ActionbarCustomTitleViewCenteredBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView actionbarCustomTitle;

  /**
   * Both fields are set to the same TextView, so text set through actionbarCustomTitle shows in
   * the root view.
   */
  private ActionbarCustomTitleViewCenteredBinding(@NonNull TextView rootView,
      @NonNull TextView actionbarCustomTitle) {
    this.rootView = rootView;
    this.actionbarCustomTitle = actionbarCustomTitle;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActionbarCustomTitleViewCenteredBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent only guides layout params; attachment happens through addView when attachToParent
   * is true, and then parent must be non-null.
   */
  @NonNull
  public static ActionbarCustomTitleViewCenteredBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.actionbar_custom_title_view_centered, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActionbarCustomTitleViewCenteredBinding bind(@NonNull View rootView) {
    // Fails fast with a NullPointerException whose message is "rootView", before the cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a TextView throws ClassCastException here.
    TextView actionbarCustomTitle = (TextView) rootView;

    return new ActionbarCustomTitleViewCenteredBinding((TextView) rootView, actionbarCustomTitle);
  }
}
