/*
 * Gives typed access to the views of the card_info_card_details layout, whose root must be a
 * LinearLayout. The inflate methods inflate that layout and hand the root to bind. bind looks up
 * five descendant views by id and throws a NullPointerException naming the first id it cannot
 * find. The sixth reference, llTopLayout, is the root itself.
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
import com.calmera.utilities.ui.AutoScaleTextView;

public final class CardInfoCardDetailsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivBarcode;

  @NonNull
  public final ImageView ivProgramCard;

  @NonNull
  public final LinearLayout llHeader;

  @NonNull
  public final LinearLayout llTopLayout;

  @NonNull
  public final TextView tvBarcodeLabel;

  @NonNull
  public final AutoScaleTextView tvBarcodeNumber;

  /**
   * Only bind calls this, and it passes the same root object as both rootView and llTopLayout, so
   * the two references always point at one view.
   */
  private CardInfoCardDetailsBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivBarcode,
      @NonNull ImageView ivProgramCard, @NonNull LinearLayout llHeader,
      @NonNull LinearLayout llTopLayout, @NonNull TextView tvBarcodeLabel,
      @NonNull AutoScaleTextView tvBarcodeNumber) {
    this.rootView = rootView;
    this.ivBarcode = ivBarcode;
    this.ivProgramCard = ivProgramCard;
    this.llHeader = llHeader;
    this.llTopLayout = llTopLayout;
    this.tvBarcodeLabel = tvBarcodeLabel;
    this.tvBarcodeNumber = tvBarcodeNumber;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CardInfoCardDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CardInfoCardDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout parameters here. Attaching, if requested, happens on the next
    // line and then needs a non-null parent.
    View root = inflater.inflate(R.layout.card_info_card_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CardInfoCardDetailsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.iv_barcode;
      ImageView ivBarcode = ViewBindings.findChildViewById(rootView, id);
      if (ivBarcode == null) {
        break missingId;
      }

      id = R.id.iv_program_card;
      ImageView ivProgramCard = ViewBindings.findChildViewById(rootView, id);
      if (ivProgramCard == null) {
        break missingId;
      }

      id = R.id.ll_header;
      LinearLayout llHeader = ViewBindings.findChildViewById(rootView, id);
      if (llHeader == null) {
        break missingId;
      }

      // Taken directly from the root rather than searched for, since findChildViewById checks only
      // views below rootView. No id is set for it, so the missing-view error can never name it.
      LinearLayout llTopLayout = (LinearLayout) rootView;

      id = R.id.tv_barcode_label;
      TextView tvBarcodeLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvBarcodeLabel == null) {
        break missingId;
      }

      id = R.id.tv_barcode_number;
      AutoScaleTextView tvBarcodeNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvBarcodeNumber == null) {
        break missingId;
      }

      // The cast comes after all lookups, so a root of another type fails with a
      // ClassCastException only once all five views were found.
      return new CardInfoCardDetailsBinding((LinearLayout) rootView, ivBarcode, ivProgramCard,
          llHeader, llTopLayout, tvBarcodeLabel, tvBarcodeNumber);
    }
    // A tree lacking tv_barcode_label, for example, leaves id at R.id.tv_barcode_label, and the
    // message ends with that id's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
