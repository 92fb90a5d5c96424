/*
 * Turns the shopping_list_add_item_full layout into a holder of nine typed child views under a
 * CoordinatorLayout root. Inflating and binding share one path: both inflate overloads end in
 * bind. bind searches for each child by ID, exits at the first miss and throws with that ID's
 * resource name. The constructor runs only after all nine lookups pass, so every public field is
 * non-null once an instance exists.
 */
package com.ralnebex.kring.google.zxing.client.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralnebex.kring.google.zxing.client.android.R;

/**
 * Instances come only from bind, since the constructor is private, so each one corresponds to a
 * tree that passed every lookup.
 */
public final class ShoppingListAddItemFullBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final Button btnItemDetailsCopy;

  @NonNull
  public final Button btnItemDetailsDelete;

  @NonNull
  public final Button btnItemDetailsMove;

  @NonNull
  public final EditText etShoppingItemNotes;

  @NonNull
  public final EditText etShoppingItemProduct;

  @NonNull
  public final ImageView ivShoppingItemPhoto;

  @NonNull
  public final ProgressBar pbCardDisplay;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final TextView tvCamera;

  private ShoppingListAddItemFullBinding(@NonNull CoordinatorLayout rootView,
      @NonNull Button btnItemDetailsCopy, @NonNull Button btnItemDetailsDelete,
      @NonNull Button btnItemDetailsMove, @NonNull EditText etShoppingItemNotes,
      @NonNull EditText etShoppingItemProduct, @NonNull ImageView ivShoppingItemPhoto,
      @NonNull ProgressBar pbCardDisplay, @NonNull ScrollView scrollView,
      @NonNull TextView tvCamera) {
    this.rootView = rootView;
    this.btnItemDetailsCopy = btnItemDetailsCopy;
    this.btnItemDetailsDelete = btnItemDetailsDelete;
    this.btnItemDetailsMove = btnItemDetailsMove;
    this.etShoppingItemNotes = etShoppingItemNotes;
    this.etShoppingItemProduct = etShoppingItemProduct;
    this.ivShoppingItemPhoto = ivShoppingItemPhoto;
    this.pbCardDisplay = pbCardDisplay;
    this.scrollView = scrollView;
    this.tvCamera = tvCamera;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates detached, with no parent to take layout parameters from.
   */
  @NonNull
  public static ShoppingListAddItemFullBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShoppingListAddItemFullBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // inflate is told not to attach, so that it returns this layout's root; the optional attach
    // happens next and needs a non-null parent, or addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.shopping_list_add_item_full, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShoppingListAddItemFullBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so that a missing view can be reported by name.
    int id;
    // Lookups follow field order: three buttons, two edit texts, the image, the progress bar, the
    // scroll view and the camera text. The first null breaks out with id naming that view.
    missingId: {
      id = R.id.btn_item_details_copy;
      Button btnItemDetailsCopy = ViewBindings.findChildViewById(rootView, id);
      if (btnItemDetailsCopy == null) {
        break missingId;
      }

      id = R.id.btn_item_details_delete;
      Button btnItemDetailsDelete = ViewBindings.findChildViewById(rootView, id);
      if (btnItemDetailsDelete == null) {
        break missingId;
      }

      id = R.id.btn_item_details_move;
      Button btnItemDetailsMove = ViewBindings.findChildViewById(rootView, id);
      if (btnItemDetailsMove == null) {
        break missingId;
      }

      // If both edit texts are missing, the error names et_shopping_item_notes, because it is
      // looked up before et_shopping_item_product.
      id = R.id.et_shopping_item_notes;
      EditText etShoppingItemNotes = ViewBindings.findChildViewById(rootView, id);
      if (etShoppingItemNotes == null) {
        break missingId;
      }

      id = R.id.et_shopping_item_product;
      EditText etShoppingItemProduct = ViewBindings.findChildViewById(rootView, id);
      if (etShoppingItemProduct == null) {
        break missingId;
      }

      id = R.id.iv_shopping_item_photo;
      ImageView ivShoppingItemPhoto = ViewBindings.findChildViewById(rootView, id);
      if (ivShoppingItemPhoto == null) {
        break missingId;
      }

      id = R.id.pb_card_display;
      ProgressBar pbCardDisplay = ViewBindings.findChildViewById(rootView, id);
      if (pbCardDisplay == null) {
        break missingId;
      }

      id = R.id.scroll_view;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.tv_camera;
      TextView tvCamera = ViewBindings.findChildViewById(rootView, id);
      if (tvCamera == null) {
        break missingId;
      }

      // Reached only when all nine views were found; the cast throws ClassCastException if the
      // root is not a CoordinatorLayout.
      return new ShoppingListAddItemFullBinding((CoordinatorLayout) rootView, btnItemDetailsCopy,
          btnItemDetailsDelete, btnItemDetailsMove, etShoppingItemNotes, etShoppingItemProduct,
          ivShoppingItemPhoto, pbCardDisplay, scrollView, tvCamera);
    }
    // A miss on only the last lookup, for example, produces a message ending in id/tv_camera.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
