/*
 * Binds the shopping_list_one_row layout, whose root is a SwipeLayout from the swipe library,
 * giving typed access to the row's checkbox, two images, delete button, wrapper and two text
 * views. inflate builds the tree and passes it to bind; bind finds seven children by id in order,
 * stops at the first missing one, and builds the instance through the private constructor. The
 * root is exposed twice, through getRoot and through the swipe field, and both refer to the same
 * object.
 */
package com.ralnebex.kring.google.zxing.client.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.daimajia.swipe.SwipeLayout;
import com.ralnebex.kring.google.zxing.client.android.R;

public final class ShoppingListOneRowBinding implements ViewBinding {
  @NonNull
  private final SwipeLayout rootView;

  @NonNull
  public final CheckBox chkCompleted;

  @NonNull
  public final ImageView chkCompletedImage;

  @NonNull
  public final ImageView ivShoppingListItemPhoto;

  /**
   * Same object as rootView: bind fills it by casting the root rather than by an id lookup.
   */
  @NonNull
  public final SwipeLayout swipe;

  @NonNull
  public final Button swipeToDelete;

  @NonNull
  public final LinearLayout swipeWrapper;

  @NonNull
  public final TextView tvItemSubtitle;

  @NonNull
  public final TextView tvItemTitle;

  private ShoppingListOneRowBinding(@NonNull SwipeLayout rootView, @NonNull CheckBox chkCompleted,
      @NonNull ImageView chkCompletedImage, @NonNull ImageView ivShoppingListItemPhoto,
      @NonNull SwipeLayout swipe, @NonNull Button swipeToDelete,
      @NonNull LinearLayout swipeWrapper, @NonNull TextView tvItemSubtitle,
      @NonNull TextView tvItemTitle) {
    this.rootView = rootView;
    this.chkCompleted = chkCompleted;
    this.chkCompletedImage = chkCompletedImage;
    this.ivShoppingListItemPhoto = ivShoppingListItemPhoto;
    this.swipe = swipe;
    this.swipeToDelete = swipeToDelete;
    this.swipeWrapper = swipeWrapper;
    this.tvItemSubtitle = tvItemSubtitle;
    this.tvItemTitle = tvItemTitle;
  }

  @Override
  @NonNull
  public SwipeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShoppingListOneRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShoppingListOneRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout parameters for the root while attaching is left to the explicit
    // addView below, which throws NullPointerException if attachToParent is true and parent is
    // null.
    View root = inflater.inflate(R.layout.shopping_list_one_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShoppingListOneRowBinding bind(@NonNull View rootView) {
    int id;
    // On a null lookup, break leaves this block with id still holding the absent view's id; the
    // statements after the block turn it into the exception message.
    missingId: {
      id = R.id.chk_completed;
      CheckBox chkCompleted = ViewBindings.findChildViewById(rootView, id);
      if (chkCompleted == null) {
        break missingId;
      }

      id = R.id.chk_completed_image;
      ImageView chkCompletedImage = ViewBindings.findChildViewById(rootView, id);
      if (chkCompletedImage == null) {
        break missingId;
      }

      id = R.id.iv_shopping_list_item_photo;
      ImageView ivShoppingListItemPhoto = ViewBindings.findChildViewById(rootView, id);
      if (ivShoppingListItemPhoto == null) {
        break missingId;
      }

      // The root view itself is the swipe layout
      SwipeLayout swipe = (SwipeLayout) rootView;

      // The root cast just above runs after the first three lookups and before this one, so a root
      // that is not a SwipeLayout throws ClassCastException there even if a later id would also be
      // missing; findChildViewById searches only below the root, which is why the root is taken by
      // cast.
      id = R.id.swipeToDelete;
      Button swipeToDelete = ViewBindings.findChildViewById(rootView, id);
      if (swipeToDelete == null) {
        break missingId;
      }

      id = R.id.swipe_wrapper;
      LinearLayout swipeWrapper = ViewBindings.findChildViewById(rootView, id);
      if (swipeWrapper == null) {
        break missingId;
      }

      id = R.id.tv_item_subtitle;
      TextView tvItemSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvItemSubtitle == null) {
        break missingId;
      }

      id = R.id.tv_item_title;
      TextView tvItemTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvItemTitle == null) {
        break missingId;
      }

      // This second cast is on the same object that was already cast to SwipeLayout, so it cannot
      // fail once execution gets here.
      return new ShoppingListOneRowBinding((SwipeLayout) rootView, chkCompleted, chkCompletedImage,
          ivShoppingListItemPhoto, swipe, swipeToDelete, swipeWrapper, tvItemSubtitle, tvItemTitle);
    }
    // Reached only via break; a row layout without tv_item_title, for example, fails here with
    // that entry's full resource name in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
