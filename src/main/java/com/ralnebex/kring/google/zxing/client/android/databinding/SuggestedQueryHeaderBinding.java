/*
 * Binds the suggested_query_header layout, a LinearLayout root with two text views, one named as a
 * header button and one as a title. inflate creates the tree and passes it to bind, which looks
 * both up in order, throws on the first one absent, and otherwise casts the root and calls the
 * private constructor.
 */
package com.ralnebex.kring.google.zxing.client.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralnebex.kring.google.zxing.client.android.R;

public final class SuggestedQueryHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView headerButton;

  @NonNull
  public final TextView titleTextView;

  private SuggestedQueryHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull TextView headerButton, @NonNull TextView titleTextView) {
    this.rootView = rootView;
    this.headerButton = headerButton;
    this.titleTextView = titleTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SuggestedQueryHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root comes back detached and without parent-derived layout
    // parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SuggestedQueryHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.suggested_query_header, parent, false);
    if (attachToParent) {
      // A parent is required when attachToParent is true, as addView on a null parent throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SuggestedQueryHeaderBinding bind(@NonNull View rootView) {
    int id;
    // id holds the id in progress; when header_button is missing, the break leaves it there and
    // title_text_view is never searched.
    missingId: {
      id = R.id.header_button;
      TextView headerButton = ViewBindings.findChildViewById(rootView, id);
      if (headerButton == null) {
        break missingId;
      }

      id = R.id.title_text_view;
      TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      return new SuggestedQueryHeaderBinding((LinearLayout) rootView, headerButton, titleTextView);
    }
    // Only reached after a break; the message ends with the full package:type/entry name of the
    // missing id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
