/*
 * Binds consent_nav_indicator_layout, a ConstraintLayout with four image views named dot1 to dot4.
 * It can be used on its own through inflate. Both consent control bindings also call its bind on
 * an included view, so its lookups decide whether those outer bindings can be built.
 */
package com.nortafen.util.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.nortafen.util.R;

public final class ConsentNavIndicatorLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Exactly four dots are bound. Extra image views in the layout are ignored, while a layout
   * lacking any of these ids fails in bind.
   */
  @NonNull
  public final ImageView dot1ImageView;

  @NonNull
  public final ImageView dot2ImageView;

  @NonNull
  public final ImageView dot3ImageView;

  @NonNull
  public final ImageView dot4ImageView;

  private ConsentNavIndicatorLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView dot1ImageView, @NonNull ImageView dot2ImageView,
      @NonNull ImageView dot3ImageView, @NonNull ImageView dot4ImageView) {
    this.rootView = rootView;
    this.dot1ImageView = dot1ImageView;
    this.dot2ImageView = dot2ImageView;
    this.dot3ImageView = dot3ImageView;
    this.dot4ImageView = dot4ImageView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ConsentNavIndicatorLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ConsentNavIndicatorLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.consent_nav_indicator_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ConsentNavIndicatorLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Each dot is checked in turn from 1 to 4, so the error reports the lowest-numbered missing
    // dot. For example, if dot2 and dot4 are absent, the message names dot2ImageView.
    missingId: {
      id = R.id.dot1ImageView;
      ImageView dot1ImageView = ViewBindings.findChildViewById(rootView, id);
      if (dot1ImageView == null) {
        break missingId;
      }

      id = R.id.dot2ImageView;
      ImageView dot2ImageView = ViewBindings.findChildViewById(rootView, id);
      if (dot2ImageView == null) {
        break missingId;
      }

      id = R.id.dot3ImageView;
      ImageView dot3ImageView = ViewBindings.findChildViewById(rootView, id);
      if (dot3ImageView == null) {
        break missingId;
      }

      id = R.id.dot4ImageView;
      ImageView dot4ImageView = ViewBindings.findChildViewById(rootView, id);
      if (dot4ImageView == null) {
        break missingId;
      }

      // The cast requires the root to be a ConstraintLayout; when an outer binding calls bind,
      // that root is the included view.
      return new ConsentNavIndicatorLayoutBinding((ConstraintLayout) rootView, dot1ImageView,
          dot2ImageView, dot3ImageView, dot4ImageView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
