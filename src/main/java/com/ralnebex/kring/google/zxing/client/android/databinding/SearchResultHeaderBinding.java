/*
 * Binds the search_result_header layout, a LinearLayout root holding a required ImageView and
 * TextView, through inflate or directly through bind.
 */
package com.ralnebex.kring.google.zxing.client.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralnebex.kring.google.zxing.client.android.R;

public final class SearchResultHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView logoImageView;

  @NonNull
  public final TextView titleTextView;

  /**
   * Private, so instances come only from bind after both children have been found.
   */
  private SearchResultHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView logoImageView, @NonNull TextView titleTextView) {
    this.rootView = rootView;
    this.logoImageView = logoImageView;
    this.titleTextView = titleTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchResultHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and leaves the root detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SearchResultHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false and then calling addView keeps the returned view equal to
    // the layout's root, which bind needs for its LinearLayout cast.
    View root = inflater.inflate(R.layout.search_result_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchResultHeaderBinding bind(@NonNull View rootView) {
    // Checks run logo_image_view then title_text_view. id keeps whichever lookup failed, so the
    // message after the block names it.
    int id;
    missingId: {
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

      // Throws ClassCastException if rootView is not a LinearLayout.
      return new SearchResultHeaderBinding((LinearLayout) rootView, logoImageView, titleTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
