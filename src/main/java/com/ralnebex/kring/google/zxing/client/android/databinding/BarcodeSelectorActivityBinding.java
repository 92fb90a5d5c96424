/*
 * Wraps the barcode_selector_activity layout by looking up ten ImageViews and two LinearLayouts
 * under a CoordinatorLayout root and keeping them in final fields, so callers reach them without
 * repeated lookups. Control runs from the one-argument inflate to the three-argument inflate, then
 * to bind, then to the private constructor; bind can also be called directly on a view that is
 * already inflated. Because instances come only from bind, every field of a returned binding is
 * non-null, and none of them change after construction.
 */
package com.ralnebex.kring.google.zxing.client.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralnebex.kring.google.zxing.client.android.R;

public final class BarcodeSelectorActivityBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ImageView barcodeImageAZTECIv;

  @NonNull
  public final ImageView barcodeImageCODABARIv;

  @NonNull
  public final ImageView barcodeImageCode128Iv;

  @NonNull
  public final ImageView barcodeImageCode39Iv;

  @NonNull
  public final ImageView barcodeImageEAN13Iv;

  @NonNull
  public final ImageView barcodeImageITFIv;

  @NonNull
  public final ImageView barcodeImagePDF417Iv;

  @NonNull
  public final ImageView barcodeImageQRCODEIv;

  @NonNull
  public final ImageView barcodeImageUPCAIv;

  @NonNull
  public final ImageView barcodeImageUPCEIv;

  @NonNull
  public final LinearLayout llProgressBarcodes;

  @NonNull
  public final LinearLayout verticalLy;

  /**
   * Private so that bind is the only way in, which guarantees every argument has already passed
   * its null check.
   */
  private BarcodeSelectorActivityBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ImageView barcodeImageAZTECIv, @NonNull ImageView barcodeImageCODABARIv,
      @NonNull ImageView barcodeImageCode128Iv, @NonNull ImageView barcodeImageCode39Iv,
      @NonNull ImageView barcodeImageEAN13Iv, @NonNull ImageView barcodeImageITFIv,
      @NonNull ImageView barcodeImagePDF417Iv, @NonNull ImageView barcodeImageQRCODEIv,
      @NonNull ImageView barcodeImageUPCAIv, @NonNull ImageView barcodeImageUPCEIv,
      @NonNull LinearLayout llProgressBarcodes, @NonNull LinearLayout verticalLy) {
    this.rootView = rootView;
    this.barcodeImageAZTECIv = barcodeImageAZTECIv;
    this.barcodeImageCODABARIv = barcodeImageCODABARIv;
    this.barcodeImageCode128Iv = barcodeImageCode128Iv;
    this.barcodeImageCode39Iv = barcodeImageCode39Iv;
    this.barcodeImageEAN13Iv = barcodeImageEAN13Iv;
    this.barcodeImageITFIv = barcodeImageITFIv;
    this.barcodeImagePDF417Iv = barcodeImagePDF417Iv;
    this.barcodeImageQRCODEIv = barcodeImageQRCODEIv;
    this.barcodeImageUPCAIv = barcodeImageUPCAIv;
    this.barcodeImageUPCEIv = barcodeImageUPCEIv;
    this.llProgressBarcodes = llProgressBarcodes;
    this.verticalLy = verticalLy;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    // Returns the same view that was handed to bind, so changes made through it show in the live
    // hierarchy.
    return rootView;
  }

  @NonNull
  public static BarcodeSelectorActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, LayoutInflater has nothing to build layout params from, so layout_
    // attributes on the layout's root element are dropped; use the three-argument form when those
    // matter.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BarcodeSelectorActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false so that inflate returns the layout's own root rather than the
    // parent, while passing parent still gives that root layout params of the parent's type.
    View root = inflater.inflate(R.layout.barcode_selector_activity, parent, false);
    if (attachToParent) {
      // Precondition: parent must be non-null whenever attachToParent is true, or this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BarcodeSelectorActivityBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be reported by name.
    int id;
    // Any failed lookup breaks out of the labeled block, skipping the return and landing on the
    // throw below. Lookups run in field order, so only the first missing view is reported. For
    // example, if the ITF view is absent, five lookups succeed, id holds R.id.barcodeImage_ITF_iv,
    // and the last six lookups never run.
    missingId: {
      id = R.id.barcodeImage_AZTEC_iv;
      ImageView barcodeImageAZTECIv = ViewBindings.findChildViewById(rootView, id);
      if (barcodeImageAZTECIv == null) {
        break missingId;
      }

      id = R.id.barcodeImage_CODABAR_iv;
      ImageView barcodeImageCODABARIv = ViewBindings.findChildViewById(rootView, id);
      if (barcodeImageCODABARIv == null) {
        break missingId;
      }

      id = R.id.barcodeImage_code128_iv;
      ImageView barcodeImageCode128Iv = ViewBindings.findChildViewById(rootView, id);
      if (barcodeImageCode128Iv == null) {
        break missingId;
      }

      id = R.id.barcodeImage_code39_iv;
      ImageView barcodeImageCode39Iv = ViewBindings.findChildViewById(rootView, id);
      if (barcodeImageCode39Iv == null) {
        break missingId;
      }

      id = R.id.barcodeImage_EAN13_iv;
      ImageView barcodeImageEAN13Iv = ViewBindings.findChildViewById(rootView, id);
      if (barcodeImageEAN13Iv == null) {
        break missingId;
      }

      id = R.id.barcodeImage_ITF_iv;
      ImageView barcodeImageITFIv = ViewBindings.findChildViewById(rootView, id);
      if (barcodeImageITFIv == null) {
        break missingId;
      }

      id = R.id.barcodeImage_PDF417_iv;
      ImageView barcodeImagePDF417Iv = ViewBindings.findChildViewById(rootView, id);
      if (barcodeImagePDF417Iv == null) {
        break missingId;
      }

      id = R.id.barcodeImage_QRCODE_iv;
      ImageView barcodeImageQRCODEIv = ViewBindings.findChildViewById(rootView, id);
      if (barcodeImageQRCODEIv == null) {
        break missingId;
      }

      id = R.id.barcodeImage_UPCA_iv;
      ImageView barcodeImageUPCAIv = ViewBindings.findChildViewById(rootView, id);
      if (barcodeImageUPCAIv == null) {
        break missingId;
      }

      id = R.id.barcodeImage_UPCE_iv;
      ImageView barcodeImageUPCEIv = ViewBindings.findChildViewById(rootView, id);
      if (barcodeImageUPCEIv == null) {
        break missingId;
      }

      id = R.id.ll_progress_barcodes;
      LinearLayout llProgressBarcodes = ViewBindings.findChildViewById(rootView, id);
      if (llProgressBarcodes == null) {
        break missingId;
      }

      id = R.id.vertical_ly;
      LinearLayout verticalLy = ViewBindings.findChildViewById(rootView, id);
      if (verticalLy == null) {
        break missingId;
      }

      // All twelve lookups succeeded by this point. The cast assumes the layout's root is a
      // CoordinatorLayout; any other root type throws ClassCastException here.
      return new BarcodeSelectorActivityBinding((CoordinatorLayout) rootView, barcodeImageAZTECIv,
          barcodeImageCODABARIv, barcodeImageCode128Iv, barcodeImageCode39Iv, barcodeImageEAN13Iv,
          barcodeImageITFIv, barcodeImagePDF417Iv, barcodeImageQRCODEIv, barcodeImageUPCAIv,
          barcodeImageUPCEIv, llProgressBarcodes, verticalLy);
    }
    // id still holds the id of the lookup that failed, and getResourceName turns it into a
    // readable package:type/name string. This local and the label share a name without conflict
    // because Java keeps labels in a separate namespace.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
