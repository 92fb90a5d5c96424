/*
 * Binds a retailer item layout with a RelativeLayout root to typed fields for a logo, a favorite
 * indicator, and name, description and savings labels. Callers either inflate the layout through
 * an inflate overload, which always ends in bind, or pass an already inflated root straight to
 * bind. bind looks up each child by id in a fixed order and stops at the first one that is absent,
 * throwing with that id's resource name. A returned binding therefore never holds a null field.
 */
package com.ralnebex.kring.google.zxing.client.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralnebex.kring.google.zxing.client.android.R;

public final class HomeCompactRetailerItemOldBinding implements ViewBinding {
  /**
   * Root of the inflated tree, returned by getRoot; the public retailerItemRoot field refers to
   * this same object.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView favoriteIndicator;

  @NonNull
  public final TextView retailerDescription;

  @NonNull
  public final RelativeLayout retailerItemRoot;

  @NonNull
  public final ImageView retailerLogo;

  @NonNull
  public final TextView retailerName;

  @NonNull
  public final TextView savingsTextView;

  private HomeCompactRetailerItemOldBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView favoriteIndicator, @NonNull TextView retailerDescription,
      @NonNull RelativeLayout retailerItemRoot, @NonNull ImageView retailerLogo,
      @NonNull TextView retailerName, @NonNull TextView savingsTextView) {
    this.rootView = rootView;
    this.favoriteIndicator = favoriteIndicator;
    this.retailerDescription = retailerDescription;
    this.retailerItemRoot = retailerItemRoot;
    this.retailerLogo = retailerLogo;
    this.retailerName = retailerName;
    this.savingsTextView = savingsTextView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeCompactRetailerItemOldBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means no parent's layout parameters are applied to the root, and nothing is
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomeCompactRetailerItemOldBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so the parent only supplies layout parameters
    // here. Attachment happens in the addView call below, which needs a non-null parent whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.home_compact_retailer_item_old, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeCompactRetailerItemOldBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported below.
    int id;
    missingId: {
      id = R.id.favorite_indicator;
      ImageView favoriteIndicator = ViewBindings.findChildViewById(rootView, id);
      if (favoriteIndicator == null) {
        break missingId;
      }

      id = R.id.retailer_description;
      TextView retailerDescription = ViewBindings.findChildViewById(rootView, id);
      if (retailerDescription == null) {
        break missingId;
      }

      // The root is not one of its own children, so this field is taken by casting rather than by
      // a lookup. A root of another type makes the cast throw ClassCastException instead of the
      // missing-view error.
      RelativeLayout retailerItemRoot = (RelativeLayout) rootView;

      id = R.id.retailer_logo;
      ImageView retailerLogo = ViewBindings.findChildViewById(rootView, id);
      if (retailerLogo == null) {
        break missingId;
      }

      id = R.id.retailer_name;
      TextView retailerName = ViewBindings.findChildViewById(rootView, id);
      if (retailerName == null) {
        break missingId;
      }

      id = R.id.savings_text_view;
      TextView savingsTextView = ViewBindings.findChildViewById(rootView, id);
      if (savingsTextView == null) {
        break missingId;
      }

      return new HomeCompactRetailerItemOldBinding((RelativeLayout) rootView, favoriteIndicator,
          retailerDescription, retailerItemRoot, retailerLogo, retailerName, savingsTextView);
    }
    // Reached only through a break, so id holds the id of the first view not found. For example,
    // if retailer_logo and retailer_name are both absent, the lookup order makes the message name
    // retailer_logo.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
