/*
 * Wraps the fragment_loading_printers layout, whose FrameLayout root is the only view it exposes.
 * inflate builds that root, and bind checks that it is non-null and casts it.
 */
package com.ralnebex.kring.google.zxing.client.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ralnebex.kring.google.zxing.client.android.R;

/**
 * Has no child fields, so bind has no ids to look up and no missing-view error to raise.
 */
public final class FragmentLoadingPrintersBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private FragmentLoadingPrintersBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLoadingPrintersBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLoadingPrintersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_loading_printers, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLoadingPrintersBinding bind(@NonNull View rootView) {
    // Casting null would succeed, so without this check bind could return a binding whose getRoot
    // is null; the exception message names the parameter.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any class other than FrameLayout throws ClassCastException here.
    return new FragmentLoadingPrintersBinding((FrameLayout) rootView);
  }
}
