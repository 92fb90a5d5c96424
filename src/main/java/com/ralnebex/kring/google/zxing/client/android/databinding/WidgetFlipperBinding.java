/*
 * Wraps the widget_flipper layout, rooted in a FrameLayout, in typed references. These are an
 * AdapterViewFlipper, back and forward image buttons and a text view named emptyView. bind
 * resolves the four by id in that order and throws with the resource name of the first one
 * missing. inflate only creates the tree, optionally adds it to a parent, and calls bind.
 */
package com.ralnebex.kring.google.zxing.client.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterViewFlipper;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralnebex.kring.google.zxing.client.android.R;

public final class WidgetFlipperBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AdapterViewFlipper adapterView;

  @NonNull
  public final ImageButton backButton;

  /**
   * Required like the others: bind throws if R.id.empty_view is absent, so this field is never
   * null in a returned binding.
   */
  @NonNull
  public final TextView emptyView;

  @NonNull
  public final ImageButton forwardButton;

  private WidgetFlipperBinding(@NonNull FrameLayout rootView,
      @NonNull AdapterViewFlipper adapterView, @NonNull ImageButton backButton,
      @NonNull TextView emptyView, @NonNull ImageButton forwardButton) {
    this.rootView = rootView;
    this.adapterView = adapterView;
    this.backButton = backButton;
    this.emptyView = emptyView;
    this.forwardButton = forwardButton;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetFlipperBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetFlipperBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.widget_flipper, parent, false);
    // Attaching is done here rather than by the inflater so that the view passed to bind stays the
    // layout's own root. parent must be non-null when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetFlipperBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the failure message can name the missing view.
    int id;
    // Suppose back_button exists but empty_view does not. id moves from adapter_view to
    // back_button to empty_view, the break fires, and the message names empty_view. forward_button
    // is never searched.
    missingId: {
      id = R.id.adapter_view;
      AdapterViewFlipper adapterView = ViewBindings.findChildViewById(rootView, id);
      if (adapterView == null) {
        break missingId;
      }

      id = R.id.back_button;
      ImageButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.empty_view;
      TextView emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.forward_button;
      ImageButton forwardButton = ViewBindings.findChildViewById(rootView, id);
      if (forwardButton == null) {
        break missingId;
      }

      return new WidgetFlipperBinding((FrameLayout) rootView, adapterView, backButton, emptyView,
          forwardButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
