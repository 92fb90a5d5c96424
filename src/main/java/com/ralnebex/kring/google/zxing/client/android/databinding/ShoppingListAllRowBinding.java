/*
 * Turns the shopping_list_all_row layout into a holder of typed child views whose root is a
 * SwipeLayout. Both inflate overloads end in bind, which looks up eleven children by ID in field
 * order and throws with the first missing ID's resource name. The swipe field is not looked up. It
 * is the root itself, cast in the middle of the sequence, so swipe and getRoot return the same
 * object.
 */
package com.ralnebex.kring.google.zxing.client.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.daimajia.swipe.SwipeLayout;
import com.ralnebex.kring.google.zxing.client.android.R;

/**
 * Twelve view fields plus the root are fixed at construction, and only bind creates instances,
 * once every lookup has succeeded.
 */
public final class ShoppingListAllRowBinding implements ViewBinding {
  @NonNull
  private final SwipeLayout rootView;

  @NonNull
  public final ImageView ivItemImage1;

  @NonNull
  public final ImageView ivItemImage2;

  @NonNull
  public final ImageView ivItemImage3;

  @NonNull
  public final ImageView ivItemImage4;

  /**
   * Same object as rootView, assigned from the cast in bind rather than from an ID lookup.
   */
  @NonNull
  public final SwipeLayout swipe;

  @NonNull
  public final Button swipeToDelete;

  @NonNull
  public final Button swipeToShare;

  @NonNull
  public final LinearLayout swipeWrapper;

  @NonNull
  public final TextView tvListTitle;

  @NonNull
  public final TextView tvNumberOfItemsLeft;

  @NonNull
  public final TextView tvShareStatus;

  @NonNull
  public final TextView tvUpdatedAt;

  private ShoppingListAllRowBinding(@NonNull SwipeLayout rootView, @NonNull ImageView ivItemImage1,
      @NonNull ImageView ivItemImage2, @NonNull ImageView ivItemImage3,
      @NonNull ImageView ivItemImage4, @NonNull SwipeLayout swipe, @NonNull Button swipeToDelete,
      @NonNull Button swipeToShare, @NonNull LinearLayout swipeWrapper,
      @NonNull TextView tvListTitle, @NonNull TextView tvNumberOfItemsLeft,
      @NonNull TextView tvShareStatus, @NonNull TextView tvUpdatedAt) {
    this.rootView = rootView;
    this.ivItemImage1 = ivItemImage1;
    this.ivItemImage2 = ivItemImage2;
    this.ivItemImage3 = ivItemImage3;
    this.ivItemImage4 = ivItemImage4;
    this.swipe = swipe;
    this.swipeToDelete = swipeToDelete;
    this.swipeToShare = swipeToShare;
    this.swipeWrapper = swipeWrapper;
    this.tvListTitle = tvListTitle;
    this.tvNumberOfItemsLeft = tvNumberOfItemsLeft;
    this.tvShareStatus = tvShareStatus;
    this.tvUpdatedAt = tvUpdatedAt;
  }

  @Override
  @NonNull
  public SwipeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, leaving the row detached and without container layout parameters.
   */
  @NonNull
  public static ShoppingListAllRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShoppingListAllRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // inflate must not attach here, so that it returns the row's own root; attachToParent true
    // with a null parent makes addView throw a NullPointerException.
    View root = inflater.inflate(R.layout.shopping_list_all_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShoppingListAllRowBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so that a missing view can be reported by name.
    int id;
    // The block ends either in the return, once all eleven lookups pass, or in a break that leaves
    // id on the failed lookup.
    missingId: {
      id = R.id.iv_item_image_1;
      ImageView ivItemImage1 = ViewBindings.findChildViewById(rootView, id);
      if (ivItemImage1 == null) {
        break missingId;
      }

      id = R.id.iv_item_image_2;
      ImageView ivItemImage2 = ViewBindings.findChildViewById(rootView, id);
      if (ivItemImage2 == null) {
        break missingId;
      }

      id = R.id.iv_item_image_3;
      ImageView ivItemImage3 = ViewBindings.findChildViewById(rootView, id);
      if (ivItemImage3 == null) {
        break missingId;
      }

      id = R.id.iv_item_image_4;
      ImageView ivItemImage4 = ViewBindings.findChildViewById(rootView, id);
      if (ivItemImage4 == null) {
        break missingId;
      }

      // This cast comes after the four image lookups, so a root that is not a SwipeLayout raises
      // ClassCastException here. If an image is missing first, the NullPointerException naming
      // that image is thrown instead.
      SwipeLayout swipe = (SwipeLayout) rootView;

      // From here, a miss on swipeToDelete, for example, reports a name ending in
      // id/swipeToDelete.
      id = R.id.swipeToDelete;
      Button swipeToDelete = ViewBindings.findChildViewById(rootView, id);
      if (swipeToDelete == null) {
        break missingId;
      }

      id = R.id.swipeToShare;
      Button swipeToShare = ViewBindings.findChildViewById(rootView, id);
      if (swipeToShare == null) {
        break missingId;
      }

      id = R.id.swipe_wrapper;
      LinearLayout swipeWrapper = ViewBindings.findChildViewById(rootView, id);
      if (swipeWrapper == null) {
        break missingId;
      }

      id = R.id.tv_list_title;
      TextView tvListTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvListTitle == null) {
        break missingId;
      }

      id = R.id.tv_number_of_items_left;
      TextView tvNumberOfItemsLeft = ViewBindings.findChildViewById(rootView, id);
      if (tvNumberOfItemsLeft == null) {
        break missingId;
      }

      id = R.id.tv_share_status;
      TextView tvShareStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvShareStatus == null) {
        break missingId;
      }

      id = R.id.tv_updated_at;
      TextView tvUpdatedAt = ViewBindings.findChildViewById(rootView, id);
      if (tvUpdatedAt == null) {
        break missingId;
      }

      // The root is cast again for the constructor, and the root and swipe arguments are this same
      // view.
      return new ShoppingListAllRowBinding((SwipeLayout) rootView, ivItemImage1, ivItemImage2,
          ivItemImage3, ivItemImage4, swipe, swipeToDelete, swipeToShare, swipeWrapper, tvListTitle,
          tvNumberOfItemsLeft, tvShareStatus, tvUpdatedAt);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
