/*
 * Binds the barcode editor layout, rooted in a CoordinatorLayout, to eleven typed child
 * references: four buttons, an ImageView, two LinearLayouts, a Spinner and three TextViews.
 * inflate builds the tree from the layout resource and passes it to bind. bind looks up each child
 * by id in the order of the id names, stops at the first id it cannot find and throws naming it.
 * Otherwise it returns a binding in which every field is non-null.
 */
package com.ralnebex.kring.google.zxing.client.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralnebex.kring.google.zxing.client.android.R;

@SuppressWarnings("all")
public final class BarcodeEditorBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final Button btnHideFirstDown;

  @NonNull
  public final Button btnHideFirstUp;

  @NonNull
  public final Button btnHideLastDown;

  @NonNull
  public final Button btnHideLastUp;

  @NonNull
  public final ImageView ivBarcode;

  @NonNull
  public final LinearLayout llBarcodeContainer;

  @NonNull
  public final LinearLayout llBase;

  @NonNull
  public final Spinner spinBarcodeFormat;

  @NonNull
  public final TextView tvBarcodeNumber;

  @NonNull
  public final TextView tvHideFirstDigits;

  @NonNull
  public final TextView tvHideLastDigits;

  /**
   * The constructor is private, so the only instances are those bind creates after every lookup
   * has succeeded.
   */
  private BarcodeEditorBinding(@NonNull CoordinatorLayout rootView,
      @NonNull Button btnHideFirstDown, @NonNull Button btnHideFirstUp,
      @NonNull Button btnHideLastDown, @NonNull Button btnHideLastUp, @NonNull ImageView ivBarcode,
      @NonNull LinearLayout llBarcodeContainer, @NonNull LinearLayout llBase,
      @NonNull Spinner spinBarcodeFormat, @NonNull TextView tvBarcodeNumber,
      @NonNull TextView tvHideFirstDigits, @NonNull TextView tvHideLastDigits) {
    this.rootView = rootView;
    this.btnHideFirstDown = btnHideFirstDown;
    this.btnHideFirstUp = btnHideFirstUp;
    this.btnHideLastDown = btnHideLastDown;
    this.btnHideLastUp = btnHideLastUp;
    this.ivBarcode = ivBarcode;
    this.llBarcodeContainer = llBarcodeContainer;
    this.llBase = llBase;
    this.spinBarcodeFormat = spinBarcodeFormat;
    this.tvBarcodeNumber = tvBarcodeNumber;
    this.tvHideFirstDigits = tvHideFirstDigits;
    this.tvHideLastDigits = tvHideLastDigits;
  }

  /**
   * Narrows the return type to CoordinatorLayout, so callers need no cast.
   */
  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's layout_* attributes produce no layout params and the
   * tree is left unattached.
   */
  @NonNull
  public static BarcodeEditorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passes false to the inflater so that it returns the layout's own root instead of the parent.
   * Attaching, when requested, is done with addView, so true requires a non-null parent.
   */
  @NonNull
  public static BarcodeEditorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.barcode_editor, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws NullPointerException, not a null result, when any of the eleven children is missing.
   */
  @NonNull
  public static BarcodeEditorBinding bind(@NonNull View rootView) {
    // Each break follows an assignment here, so after the labeled block this holds the id of the
    // first failed lookup.
    int id;
    // Breaking out of this block bypasses the return and reaches the throw.
    missingId: {
      // findChildViewById searches only the root's descendants and returns null when none has this
      // id. The assignment casts the result to Button.
      id = R.id.btn_hide_first_down;
      Button btnHideFirstDown = ViewBindings.findChildViewById(rootView, id);
      if (btnHideFirstDown == null) {
        break missingId;
      }

      id = R.id.btn_hide_first_up;
      Button btnHideFirstUp = ViewBindings.findChildViewById(rootView, id);
      if (btnHideFirstUp == null) {
        break missingId;
      }

      id = R.id.btn_hide_last_down;
      Button btnHideLastDown = ViewBindings.findChildViewById(rootView, id);
      if (btnHideLastDown == null) {
        break missingId;
      }

      id = R.id.btn_hide_last_up;
      Button btnHideLastUp = ViewBindings.findChildViewById(rootView, id);
      if (btnHideLastUp == null) {
        break missingId;
      }

      id = R.id.iv_barcode;
      ImageView ivBarcode = ViewBindings.findChildViewById(rootView, id);
      if (ivBarcode == null) {
        break missingId;
      }

      id = R.id.ll_barcode_container;
      LinearLayout llBarcodeContainer = ViewBindings.findChildViewById(rootView, id);
      if (llBarcodeContainer == null) {
        break missingId;
      }

      // llBase is searched for among the root's descendants like any other child, so a view with
      // this id must sit below the CoordinatorLayout root and cannot be the root.
      id = R.id.ll_base;
      LinearLayout llBase = ViewBindings.findChildViewById(rootView, id);
      if (llBase == null) {
        break missingId;
      }

      id = R.id.spin_barcode_format;
      Spinner spinBarcodeFormat = ViewBindings.findChildViewById(rootView, id);
      if (spinBarcodeFormat == null) {
        break missingId;
      }

      id = R.id.tv_barcode_number;
      TextView tvBarcodeNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvBarcodeNumber == null) {
        break missingId;
      }

      id = R.id.tv_hide_first_digits;
      TextView tvHideFirstDigits = ViewBindings.findChildViewById(rootView, id);
      if (tvHideFirstDigits == null) {
        break missingId;
      }

      id = R.id.tv_hide_last_digits;
      TextView tvHideLastDigits = ViewBindings.findChildViewById(rootView, id);
      if (tvHideLastDigits == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the layout's root is not a CoordinatorLayout;
      // it runs only after all eleven lookups have succeeded.
      return new BarcodeEditorBinding((CoordinatorLayout) rootView, btnHideFirstDown,
          btnHideFirstUp, btnHideLastDown, btnHideLastUp, ivBarcode, llBarcodeContainer, llBase,
          spinBarcodeFormat, tvBarcodeNumber, tvHideFirstDigits, tvHideLastDigits);
    }
    // For example, if the first eight lookups succeed and tv_barcode_number is missing, id holds
    // R.id.tv_barcode_number, and its package:type/entry name ends the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
