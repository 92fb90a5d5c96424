/*
 * Binds the views of the zoomed-barcode layout to typed final fields so callers reach them without
 * repeated lookups. Callers either inflate the layout through one of the inflate overloads, which
 * both end in bind, or pass an already inflated root to bind directly. bind looks up each required
 * child by id in a fixed order and either builds the binding or throws with the name of the first
 * id it could not find.
 */
package com.ralnebex.kring.google.zxing.client.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralnebex.kring.google.zxing.client.android.R;
import com.calmera.utilities.ui.AutoScaleTextView;

public final class ZoomedBarcodeActivityBinding implements ViewBinding {
  /**
   * The layout root as handed to bind; returned by getRoot.
   */
  @NonNull
  private final LinearLayout rootView_;

  @NonNull
  public final LinearLayout barcodeSection;

  @NonNull
  public final ImageButton btnCloseButton;

  @NonNull
  public final ImageButton btnCvRotate;

  @NonNull
  public final Button btnCvScanTips;

  @NonNull
  public final ImageView ivBarcode;

  @NonNull
  public final ImageView ivLogo;

  @NonNull
  public final LinearLayout llBarcodeContainer;

  /**
   * Same LinearLayout object as rootView_, since bind passes the cast root for both.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView tvBarcodeLabel;

  @NonNull
  public final AutoScaleTextView tvBarcodeNumber;

  @NonNull
  public final AutoScaleTextView tvBarcodeNumberZoomed;

  @NonNull
  public final TextView tvQuantity;

  /**
   * Private so instances come only from bind, which has already checked every argument for null.
   */
  private ZoomedBarcodeActivityBinding(@NonNull LinearLayout rootView_,
      @NonNull LinearLayout barcodeSection, @NonNull ImageButton btnCloseButton,
      @NonNull ImageButton btnCvRotate, @NonNull Button btnCvScanTips, @NonNull ImageView ivBarcode,
      @NonNull ImageView ivLogo, @NonNull LinearLayout llBarcodeContainer,
      @NonNull LinearLayout rootView, @NonNull TextView tvBarcodeLabel,
      @NonNull AutoScaleTextView tvBarcodeNumber,
      @NonNull AutoScaleTextView tvBarcodeNumberZoomed, @NonNull TextView tvQuantity) {
    this.rootView_ = rootView_;
    this.barcodeSection = barcodeSection;
    this.btnCloseButton = btnCloseButton;
    this.btnCvRotate = btnCvRotate;
    this.btnCvScanTips = btnCvScanTips;
    this.ivBarcode = ivBarcode;
    this.ivLogo = ivLogo;
    this.llBarcodeContainer = llBarcodeContainer;
    this.rootView = rootView;
    this.tvBarcodeLabel = tvBarcodeLabel;
    this.tvBarcodeNumber = tvBarcodeNumber;
    this.tvBarcodeNumberZoomed = tvBarcodeNumberZoomed;
    this.tvQuantity = tvQuantity;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView_;
  }

  /**
   * Inflates with no parent and without attaching, so the caller must add getRoot() to a view
   * hierarchy itself.
   */
  @NonNull
  public static ZoomedBarcodeActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ZoomedBarcodeActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToParent false and attaches afterwards, so root is the inflated
    // layout rather than parent; parent here only supplies layout params.
    View root = inflater.inflate(R.layout.zoomed_barcode_activity, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ZoomedBarcodeActivityBinding bind(@NonNull View rootView) {
    // Holds the id being looked up, so that after a break the exception can name the missing view.
    int id;
    // The first null lookup breaks out of this block, so only the first missing id is reported;
    // for example, if only tv_quantity is absent, every earlier lookup succeeds, id ends as
    // R.id.tv_quantity and the message names that resource.
    missingId: {
      id = R.id.barcode_section;
      // The result is cast to the declared type on assignment, so a view of another class under
      // this id fails with ClassCastException rather than taking the missing-id path.
      LinearLayout barcodeSection = ViewBindings.findChildViewById(rootView, id);
      if (barcodeSection == null) {
        break missingId;
      }

      id = R.id.btn_close_button;
      ImageButton btnCloseButton = ViewBindings.findChildViewById(rootView, id);
      if (btnCloseButton == null) {
        break missingId;
      }

      id = R.id.btn_cv_rotate;
      ImageButton btnCvRotate = ViewBindings.findChildViewById(rootView, id);
      if (btnCvRotate == null) {
        break missingId;
      }

      id = R.id.btn_cv_scan_tips;
      Button btnCvScanTips = ViewBindings.findChildViewById(rootView, id);
      if (btnCvScanTips == null) {
        break missingId;
      }

      id = R.id.iv_barcode;
      ImageView ivBarcode = ViewBindings.findChildViewById(rootView, id);
      if (ivBarcode == null) {
        break missingId;
      }

      id = R.id.iv_logo;
      ImageView ivLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivLogo == null) {
        break missingId;
      }

      id = R.id.ll_barcode_container;
      LinearLayout llBarcodeContainer = ViewBindings.findChildViewById(rootView, id);
      if (llBarcodeContainer == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayout, and this happens before the
      // remaining ids are checked.
      LinearLayout root = (LinearLayout) rootView;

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

      id = R.id.tv_barcode_number_zoomed;
      AutoScaleTextView tvBarcodeNumberZoomed = ViewBindings.findChildViewById(rootView, id);
      if (tvBarcodeNumberZoomed == null) {
        break missingId;
      }

      id = R.id.tv_quantity;
      TextView tvQuantity = ViewBindings.findChildViewById(rootView, id);
      if (tvQuantity == null) {
        break missingId;
      }

      // The root is passed twice, as rootView_ and as root, so getRoot() and the rootView field
      // refer to the same view.
      return new ZoomedBarcodeActivityBinding((LinearLayout) rootView, barcodeSection,
          btnCloseButton, btnCvRotate, btnCvScanTips, ivBarcode, ivLogo, llBarcodeContainer, root,
          tvBarcodeLabel, tvBarcodeNumber, tvBarcodeNumberZoomed, tvQuantity);
    }
    // getResourceName turns the numeric id into its full resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
