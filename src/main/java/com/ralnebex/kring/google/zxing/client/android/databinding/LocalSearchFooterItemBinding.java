/*
 * Wraps the local_search_footer_item layout, whose root is a LinearLayout and which exposes no
 * child views. inflate creates the tree, and bind only null-checks and casts the root before
 * building the holder.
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

public final class LocalSearchFooterItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private LocalSearchFooterItemBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LocalSearchFooterItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LocalSearchFooterItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches. addView does that below when requested, so parent must be
    // non-null in that case.
    View root = inflater.inflate(R.layout.local_search_footer_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LocalSearchFooterItemBinding bind(@NonNull View rootView) {
    // With no children to look up, this explicit check is the one guard on the argument. A root
    // that is not a LinearLayout throws ClassCastException in the cast that follows.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new LocalSearchFooterItemBinding((LinearLayout) rootView);
  }
}
