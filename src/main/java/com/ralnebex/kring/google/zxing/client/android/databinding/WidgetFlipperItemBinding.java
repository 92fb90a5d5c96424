/*
 * Wraps the widget_flipper_item layout, a FrameLayout root holding favorite and logo image views
 * and a title text view. inflate builds the tree and passes it to bind. bind looks up the three
 * children by id and returns a binding only when all of them exist; otherwise it throws naming the
 * first missing id.
 */
package com.ralnebex.kring.google.zxing.client.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralnebex.kring.google.zxing.client.android.R;

public final class WidgetFlipperItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * R.id.favorite_image_view is also used by WidgetStackItemBinding. Each bind searches only the
   * tree it is given, so the two bindings never pick up each other's views.
   */
  @NonNull
  public final ImageView favoriteImageView;

  @NonNull
  public final ImageView logoImageView;

  @NonNull
  public final TextView titleTextView;

  private WidgetFlipperItemBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView favoriteImageView, @NonNull ImageView logoImageView,
      @NonNull TextView titleTextView) {
    this.rootView = rootView;
    this.favoriteImageView = favoriteImageView;
    this.logoImageView = logoImageView;
    this.titleTextView = titleTextView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetFlipperItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetFlipperItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The third argument is always false, so the inflater returns the layout's root rather than
    // parent. The manual addView then gives the same attached result.
    View root = inflater.inflate(R.layout.widget_flipper_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetFlipperItemBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the failure message can name the missing view.
    int id;
    missingId: {
      id = R.id.favorite_image_view;
      ImageView favoriteImageView = ViewBindings.findChildViewById(rootView, id);
      if (favoriteImageView == null) {
        break missingId;
      }

      id = R.id.logo_image_view;
      ImageView logoImageView = ViewBindings.findChildViewById(rootView, id);
      if (logoImageView == null) {
        break missingId;
      }

      id = R.id.title_text_view;
      TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      // A root that is not a FrameLayout throws ClassCastException here, which is a different
      // failure from the NullPointerException for a missing child.
      return new WidgetFlipperItemBinding((FrameLayout) rootView, favoriteImageView, logoImageView,
          titleTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
