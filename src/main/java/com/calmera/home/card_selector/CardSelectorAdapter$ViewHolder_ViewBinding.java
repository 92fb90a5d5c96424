/*
 * Looks up the six text and image views of a card selector row inside its root view, stores them
 * in the ViewHolder's fields, and clears them again on unbind. Each lookup is required, so a
 * layout missing any of these ids fails during construction instead of leaving a null field
 * behind.
 */
package com.calmera.home.card_selector;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralnebex.kring.google.zxing.client.android.R;

public class CardSelectorAdapter$ViewHolder_ViewBinding implements Unbinder {
  private CardSelectorAdapter.ViewHolder target;

  public CardSelectorAdapter$ViewHolder_ViewBinding(CardSelectorAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // The quoted text only labels the field in the error raised when the id is absent or the view
    // has another type.
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.title_text_view, "field 'titleTextView'", TextView.class);
    target.barcodeTextView = Utils.findRequiredViewAsType(source, R.id.barcode_text_view, "field 'barcodeTextView'", TextView.class);
    target.descriptionTextView = Utils.findRequiredViewAsType(source, R.id.description_text_view, "field 'descriptionTextView'", TextView.class);
    target.logoImageView = Utils.findRequiredViewAsType(source, R.id.logo_image_view, "field 'logoImageView'", ImageView.class);
    target.frontPhotoImageView = Utils.findRequiredViewAsType(source, R.id.front_photo_image_view, "field 'frontPhotoImageView'", ImageView.class);
    target.backPhotoImageView = Utils.findRequiredViewAsType(source, R.id.back_photo_image_view, "field 'backPhotoImageView'", ImageView.class);
  }

  @Override
  public void unbind() {
    CardSelectorAdapter.ViewHolder target = this.target;
    // Clearing target first makes a second unbind throw instead of silently repeating the work.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTextView = null;
    target.barcodeTextView = null;
    target.descriptionTextView = null;
    target.logoImageView = null;
    target.frontPhotoImageView = null;
    target.backPhotoImageView = null;
  }
}
