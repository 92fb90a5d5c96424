/*
 * Holds direct references to the views of the card_selector_item layout, so callers avoid repeated
 * id lookups. A caller either inflates the layout with one of the inflate overloads or wraps an
 * already inflated view with bind, and both paths end in bind. bind finds the three ImageViews and
 * three TextViews by id and fails with a NullPointerException naming the first one that is absent.
 * Otherwise it builds an instance whose final fields hold them and whose getRoot returns the
 * FrameLayout root.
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

public final class CardSelectorItemBinding implements ViewBinding {
  /**
   * Root of the layout. bind casts the given view to FrameLayout only after every child lookup has
   * succeeded, so a root of another type fails at that cast with a ClassCastException.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView backPhotoImageView;

  @NonNull
  public final TextView barcodeTextView;

  @NonNull
  public final TextView descriptionTextView;

  @NonNull
  public final ImageView frontPhotoImageView;

  @NonNull
  public final ImageView logoImageView;

  @NonNull
  public final TextView titleTextView;

  private CardSelectorItemBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView backPhotoImageView, @NonNull TextView barcodeTextView,
      @NonNull TextView descriptionTextView, @NonNull ImageView frontPhotoImageView,
      @NonNull ImageView logoImageView, @NonNull TextView titleTextView) {
    this.rootView = rootView;
    this.backPhotoImageView = backPhotoImageView;
    this.barcodeTextView = barcodeTextView;
    this.descriptionTextView = descriptionTextView;
    this.frontPhotoImageView = frontPhotoImageView;
    this.logoImageView = logoImageView;
    this.titleTextView = titleTextView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CardSelectorItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no layout params from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CardSelectorItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout params for the root
    // from parent while leaving it detached. Attaching separately means bind always receives the
    // layout's own root rather than the parent, which inflate would return if attachToRoot were
    // true.
    View root = inflater.inflate(R.layout.card_selector_item, parent, false);
    // parent must be non-null when attachToParent is true, because it is dereferenced here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CardSelectorItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The labeled block is a single failure exit. Each lookup stores its id in id before
    // searching, so a break leaves id set to the view that was not found.
    missingId: {
      id = R.id.back_photo_image_view;
      // findChildViewById searches the views under rootView; null means no descendant carries this
      // id.
      ImageView backPhotoImageView = ViewBindings.findChildViewById(rootView, id);
      if (backPhotoImageView == null) {
        break missingId;
      }

      id = R.id.barcode_text_view;
      TextView barcodeTextView = ViewBindings.findChildViewById(rootView, id);
      if (barcodeTextView == null) {
        break missingId;
      }

      id = R.id.description_text_view;
      TextView descriptionTextView = ViewBindings.findChildViewById(rootView, id);
      if (descriptionTextView == null) {
        break missingId;
      }

      id = R.id.front_photo_image_view;
      ImageView frontPhotoImageView = ViewBindings.findChildViewById(rootView, id);
      if (frontPhotoImageView == null) {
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

      return new CardSelectorItemBinding((FrameLayout) rootView, backPhotoImageView,
          barcodeTextView, descriptionTextView, frontPhotoImageView, logoImageView, titleTextView);
    }
    // Example: if barcode_text_view is absent, the first lookup succeeds and the second breaks.
    // The message then ends with the resource name of barcode_text_view in package:type/entry
    // form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
