/*
 * Binds the nearby retailer item layout, whose root is a ConstraintLayout, to a store add button,
 * name, address, categories, hours and phone labels, and an inner ConstraintLayout holding text
 * fields. inflate builds the tree from item_nearby_retailer and passes it to bind, which can also
 * bind a root inflated elsewhere. The first id not found stops binding with a NullPointerException
 * that names it.
 */
package com.ralnebex.kring.google.zxing.client.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralnebex.kring.google.zxing.client.android.R;

public final class ItemNearbyRetailerBinding implements ViewBinding {
  /**
   * Returned by getRoot; no public field aliases it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button storeAddButton;

  @NonNull
  public final TextView storeAddress;

  @NonNull
  public final TextView storeCategories;

  @NonNull
  public final TextView storeHours;

  @NonNull
  public final TextView storeName;

  @NonNull
  public final TextView storePhone;

  @NonNull
  public final ConstraintLayout textFieldsConstraintLayout;

  private ItemNearbyRetailerBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button storeAddButton, @NonNull TextView storeAddress,
      @NonNull TextView storeCategories, @NonNull TextView storeHours, @NonNull TextView storeName,
      @NonNull TextView storePhone, @NonNull ConstraintLayout textFieldsConstraintLayout) {
    this.rootView = rootView;
    this.storeAddButton = storeAddButton;
    this.storeAddress = storeAddress;
    this.storeCategories = storeCategories;
    this.storeHours = storeHours;
    this.storeName = storeName;
    this.storePhone = storePhone;
    this.textFieldsConstraintLayout = textFieldsConstraintLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemNearbyRetailerBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent gives the root no parent-derived layout parameters and leaves it detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemNearbyRetailerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so the parent only contributes layout parameters.
    // Attaching is done by the addView below, which fails if parent is null.
    View root = inflater.inflate(R.layout.item_nearby_retailer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemNearbyRetailerBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported below.
    int id;
    missingId: {
      id = R.id.storeAddButton;
      // Lookups search every descendant below the root. A view with this id that is not a Button
      // fails with ClassCastException at this assignment.
      Button storeAddButton = ViewBindings.findChildViewById(rootView, id);
      if (storeAddButton == null) {
        break missingId;
      }

      id = R.id.storeAddress;
      TextView storeAddress = ViewBindings.findChildViewById(rootView, id);
      if (storeAddress == null) {
        break missingId;
      }

      id = R.id.storeCategories;
      TextView storeCategories = ViewBindings.findChildViewById(rootView, id);
      if (storeCategories == null) {
        break missingId;
      }

      id = R.id.storeHours;
      TextView storeHours = ViewBindings.findChildViewById(rootView, id);
      if (storeHours == null) {
        break missingId;
      }

      id = R.id.storeName;
      TextView storeName = ViewBindings.findChildViewById(rootView, id);
      if (storeName == null) {
        break missingId;
      }

      id = R.id.storePhone;
      TextView storePhone = ViewBindings.findChildViewById(rootView, id);
      if (storePhone == null) {
        break missingId;
      }

      id = R.id.textFieldsConstraintLayout;
      // This inner layout is found by id below the root, so it is a separate view from the root
      // even though both are ConstraintLayouts.
      ConstraintLayout textFieldsConstraintLayout = ViewBindings.findChildViewById(rootView, id);
      if (textFieldsConstraintLayout == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the inflated root is not a ConstraintLayout.
      return new ItemNearbyRetailerBinding((ConstraintLayout) rootView, storeAddButton, storeAddress,
          storeCategories, storeHours, storeName, storePhone, textFieldsConstraintLayout);
    }
    // id holds the value set before the failing lookup; for example, a missing storeHours is
    // reported even if storePhone is missing too.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
