/*
 * Binds the card_picture_preview layout: a RelativeLayout root with retake and use buttons, a
 * preview image, a RelativeLayout container and a LinearLayout button row. bind looks up the five
 * child ids in a fixed order and throws a NullPointerException naming the first one it cannot
 * find. The sixth field, picturePreviewBaseRl, is filled from the root view rather than by a
 * lookup. Both inflate overloads inflate the layout and hand its root to bind. The resulting
 * fields never change.
 */
package com.ralnebex.kring.google.zxing.client.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralnebex.kring.google.zxing.client.android.R;

/**
 * A view binding class for the card_picture_preview screen.
 */
public final class CardPicturePreviewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnPicturePreviewRetake;

  @NonNull
  public final Button btnPicturePreviewUse;

  @NonNull
  public final ImageView ivPicturePreview;

  @NonNull
  public final RelativeLayout llBarcodeContainer;

  @NonNull
  public final LinearLayout llCvButtons;

  /**
   * The same object as rootView, so changes made through either reference affect one view.
   */
  @NonNull
  public final RelativeLayout picturePreviewBaseRl;

  private CardPicturePreviewBinding(@NonNull RelativeLayout rootView,
      @NonNull Button btnPicturePreviewRetake, @NonNull Button btnPicturePreviewUse,
      @NonNull ImageView ivPicturePreview, @NonNull RelativeLayout llBarcodeContainer,
      @NonNull LinearLayout llCvButtons, @NonNull RelativeLayout picturePreviewBaseRl) {
    this.rootView = rootView;
    this.btnPicturePreviewRetake = btnPicturePreviewRetake;
    this.btnPicturePreviewUse = btnPicturePreviewUse;
    this.ivPicturePreview = ivPicturePreview;
    this.llBarcodeContainer = llBarcodeContainer;
    this.llCvButtons = llCvButtons;
    this.picturePreviewBaseRl = picturePreviewBaseRl;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CardPicturePreviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CardPicturePreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is kept false so inflate returns the layout root rather than the parent. The view
    // is then added by hand, which requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.card_picture_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CardPicturePreviewBinding bind(@NonNull View rootView) {
    // Each missing view breaks out to report its resource name.
    int id;
    missingId: {
      // Order matters for the error message. If both the retake and use buttons are missing, the
      // block is left at this first lookup, so only btn_picture_preview_retake is named.
      id = R.id.btn_picture_preview_retake;
      Button btnPicturePreviewRetake = ViewBindings.findChildViewById(rootView, id);
      if (btnPicturePreviewRetake == null) {
        break missingId;
      }

      id = R.id.btn_picture_preview_use;
      Button btnPicturePreviewUse = ViewBindings.findChildViewById(rootView, id);
      if (btnPicturePreviewUse == null) {
        break missingId;
      }

      id = R.id.iv_picture_preview;
      ImageView ivPicturePreview = ViewBindings.findChildViewById(rootView, id);
      if (ivPicturePreview == null) {
        break missingId;
      }

      id = R.id.ll_barcode_container;
      // The result is assigned straight to RelativeLayout, so a view with this id but another type
      // throws ClassCastException instead of being reported as missing.
      RelativeLayout llBarcodeContainer = ViewBindings.findChildViewById(rootView, id);
      if (llBarcodeContainer == null) {
        break missingId;
      }

      id = R.id.ll_cv_buttons;
      LinearLayout llCvButtons = ViewBindings.findChildViewById(rootView, id);
      if (llCvButtons == null) {
        break missingId;
      }

      // Taken from the root without a lookup, so it cannot fail as missing. A root that is not a
      // RelativeLayout throws ClassCastException here.
      RelativeLayout picturePreviewBaseRl = (RelativeLayout) rootView;

      // The root is passed twice, once as rootView and once as picturePreviewBaseRl.
      return new CardPicturePreviewBinding((RelativeLayout) rootView, btnPicturePreviewRetake,
          btnPicturePreviewUse, ivPicturePreview, llBarcodeContainer, llCvButtons,
          picturePreviewBaseRl);
    }
    // id holds the id of the lookup that returned null. getResourceName turns it into the name
    // shown in the exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
