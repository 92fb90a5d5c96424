/*
 * Binds the shopping_list_picture_view layout, a LinearLayout root holding close, retake and use
 * buttons, a button row and an image view for an item photo. inflate creates the tree and
 * delegates to bind, which looks up five children in order, takes flBase from the root itself, and
 * throws on the first id it cannot find. The root is exposed both through getRoot and through the
 * flBase field, which hold the same object.
 */
package com.ralnebex.kring.google.zxing.client.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralnebex.kring.google.zxing.client.android.R;

public final class ShoppingListPictureViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnCloseButton;

  @NonNull
  public final Button btnPicturePreviewRetake;

  @NonNull
  public final Button btnPicturePreviewUse;

  /**
   * Not a separate child: bind assigns the cast root here, so changes made through this field
   * affect the whole layout.
   */
  @NonNull
  public final LinearLayout flBase;

  @NonNull
  public final LinearLayout llCvButtons;

  @NonNull
  public final ImageView shoppingListItemPhoto;

  private ShoppingListPictureViewBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnCloseButton, @NonNull Button btnPicturePreviewRetake,
      @NonNull Button btnPicturePreviewUse, @NonNull LinearLayout flBase,
      @NonNull LinearLayout llCvButtons, @NonNull ImageView shoppingListItemPhoto) {
    this.rootView = rootView;
    this.btnCloseButton = btnCloseButton;
    this.btnPicturePreviewRetake = btnPicturePreviewRetake;
    this.btnPicturePreviewUse = btnPicturePreviewUse;
    this.flBase = flBase;
    this.llCvButtons = llCvButtons;
    this.shoppingListItemPhoto = shoppingListItemPhoto;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShoppingListPictureViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShoppingListPictureViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent lets the root's layout parameters match the parent's type, while
    // attaching stays with the explicit addView below.
    View root = inflater.inflate(R.layout.shopping_list_picture_view, parent, false);
    // A true flag with a null parent throws NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShoppingListPictureViewBinding bind(@NonNull View rootView) {
    int id;
    // id holds the id under search; a break exits with it unchanged, so the message after the
    // block names the exact view that was missing.
    missingId: {
      id = R.id.btn_close_button;
      Button btnCloseButton = ViewBindings.findChildViewById(rootView, id);
      if (btnCloseButton == null) {
        break missingId;
      }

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

      // The root view itself is the base layout
      LinearLayout flBase = (LinearLayout) rootView;

      // The root cast above happens after the three button lookups and before this one, so a
      // non-LinearLayout root with all buttons present throws ClassCastException instead of
      // reporting a later missing id.
      id = R.id.ll_cv_buttons;
      LinearLayout llCvButtons = ViewBindings.findChildViewById(rootView, id);
      if (llCvButtons == null) {
        break missingId;
      }

      id = R.id.shopping_list_item_photo;
      ImageView shoppingListItemPhoto = ViewBindings.findChildViewById(rootView, id);
      if (shoppingListItemPhoto == null) {
        break missingId;
      }

      // The repeated cast is on the same object already cast for flBase and cannot fail at this
      // point.
      return new ShoppingListPictureViewBinding((LinearLayout) rootView, btnCloseButton,
          btnPicturePreviewRetake, btnPicturePreviewUse, flBase, llCvButtons, shoppingListItemPhoto);
    }
    // Reached only via break; a layout lacking shopping_list_item_photo, for example, fails here
    // after every other lookup has succeeded, since that id is checked last.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
