/*
 * Wraps the widget_stack_item layout in references to a favorite image view, a LinearLayout, an
 * image view and a text view. It also holds the FrameLayout root under a second name,
 * keybarcodeAcLy. bind looks up the four children by id in that order and throws naming the first
 * one missing. inflate creates the tree and always ends in bind.
 */
package com.ralnebex.kring.google.zxing.client.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralnebex.kring.google.zxing.client.android.R;

public final class WidgetStackItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView favoriteImageView;

  /**
   * Holds the same object as rootView, so getRoot() and this field refer to one view.
   */
  @NonNull
  public final FrameLayout keybarcodeAcLy;

  @NonNull
  public final LinearLayout stackItemLinearLayout;

  @NonNull
  public final ImageView widgetImage;

  @NonNull
  public final TextView widgetText;

  private WidgetStackItemBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView favoriteImageView, @NonNull FrameLayout keybarcodeAcLy,
      @NonNull LinearLayout stackItemLinearLayout, @NonNull ImageView widgetImage,
      @NonNull TextView widgetText) {
    this.rootView = rootView;
    this.favoriteImageView = favoriteImageView;
    this.keybarcodeAcLy = keybarcodeAcLy;
    this.stackItemLinearLayout = stackItemLinearLayout;
    this.widgetImage = widgetImage;
    this.widgetText = widgetText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetStackItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetStackItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.widget_stack_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetStackItemBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the failure message can name the missing view.
    int id;
    missingId: {
      id = R.id.favorite_image_view;
      ImageView favoriteImageView = ViewBindings.findChildViewById(rootView, id);
      if (favoriteImageView == null) {
        break missingId;
      }

      // The ViewBindings child search looks only below the root. So the view behind this field is
      // taken from rootView directly and needs no null check. This cast and the one in the return
      // both require a FrameLayout root.
      FrameLayout keybarcodeAcLy = (FrameLayout) rootView;

      id = R.id.stack_item_linear_layout;
      LinearLayout stackItemLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (stackItemLinearLayout == null) {
        break missingId;
      }

      id = R.id.widget_image;
      ImageView widgetImage = ViewBindings.findChildViewById(rootView, id);
      if (widgetImage == null) {
        break missingId;
      }

      id = R.id.widget_text;
      TextView widgetText = ViewBindings.findChildViewById(rootView, id);
      if (widgetText == null) {
        break missingId;
      }

      return new WidgetStackItemBinding((FrameLayout) rootView, favoriteImageView, keybarcodeAcLy,
          stackItemLinearLayout, widgetImage, widgetText);
    }
    // id is whichever lookup last failed. It is never the root's id, since the root is not looked
    // up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
