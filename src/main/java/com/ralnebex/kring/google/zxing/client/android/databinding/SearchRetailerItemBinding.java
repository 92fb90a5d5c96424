/*
 * Turns the search_retailer_item layout into a holder of fourteen typed child views plus its
 * FrameLayout root. Each inflate overload builds the tree and routes it through bind. bind looks
 * up every child by ID in a fixed order, stops at the first one missing and throws with that ID's
 * resource name. Only when all lookups succeed does bind call the private constructor, so callers
 * never see a partly filled instance. The three content images and their ShadowLayout containers
 * are separate fields, and each image is looked up before its container.
 */
package com.ralnebex.kring.google.zxing.client.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dd.ShadowLayout;
import com.ralnebex.kring.google.zxing.client.android.R;

/**
 * Fields are final and assigned only by the constructor, so a binding stays tied to the one view
 * tree it was built from.
 */
public final class SearchRetailerItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView content1;

  @NonNull
  public final ShadowLayout content1Container;

  @NonNull
  public final ImageView content2;

  @NonNull
  public final ShadowLayout content2Container;

  @NonNull
  public final ImageView content3;

  @NonNull
  public final ShadowLayout content3Container;

  @NonNull
  public final TextView distanceTextView;

  @NonNull
  public final ImageView favoriteIndicator;

  @NonNull
  public final TextView retailerDescription;

  @NonNull
  public final RelativeLayout retailerLayout;

  @NonNull
  public final ImageView retailerLogo;

  @NonNull
  public final TextView retailerName;

  @NonNull
  public final LinearLayout retailerTextBlock;

  /**
   * Found by an ID lookup, unlike the FrameLayout returned by getRoot, which bind takes by casting
   * the view it was given.
   */
  @NonNull
  public final FrameLayout savingsView;

  private SearchRetailerItemBinding(@NonNull FrameLayout rootView, @NonNull ImageView content1,
      @NonNull ShadowLayout content1Container, @NonNull ImageView content2,
      @NonNull ShadowLayout content2Container, @NonNull ImageView content3,
      @NonNull ShadowLayout content3Container, @NonNull TextView distanceTextView,
      @NonNull ImageView favoriteIndicator, @NonNull TextView retailerDescription,
      @NonNull RelativeLayout retailerLayout, @NonNull ImageView retailerLogo,
      @NonNull TextView retailerName, @NonNull LinearLayout retailerTextBlock,
      @NonNull FrameLayout savingsView) {
    this.rootView = rootView;
    this.content1 = content1;
    this.content1Container = content1Container;
    this.content2 = content2;
    this.content2Container = content2Container;
    this.content3 = content3;
    this.content3Container = content3Container;
    this.distanceTextView = distanceTextView;
    this.favoriteIndicator = favoriteIndicator;
    this.retailerDescription = retailerDescription;
    this.retailerLayout = retailerLayout;
    this.retailerLogo = retailerLogo;
    this.retailerName = retailerName;
    this.retailerTextBlock = retailerTextBlock;
    this.savingsView = savingsView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * This form inflates without a parent, so the root is created detached and gets no layout
   * parameters from a container.
   */
  @NonNull
  public static SearchRetailerItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SearchRetailerItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When a parent is given, it only supplies layout parameters here; attachToParent true with a
    // null parent fails in addView with a NullPointerException.
    View root = inflater.inflate(R.layout.search_retailer_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchRetailerItemBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so that a missing view can be reported by name.
    int id;
    // The block is left either by the return at its end or by a break, and a break leaves id set
    // to the lookup that came back null.
    missingId: {
      id = R.id.content1;
      ImageView content1 = ViewBindings.findChildViewById(rootView, id);
      if (content1 == null) {
        break missingId;
      }

      // Each image is checked before its container, so if content1 and content1_container are both
      // absent, the error names content1.
      id = R.id.content1_container;
      ShadowLayout content1Container = ViewBindings.findChildViewById(rootView, id);
      if (content1Container == null) {
        break missingId;
      }

      id = R.id.content2;
      ImageView content2 = ViewBindings.findChildViewById(rootView, id);
      if (content2 == null) {
        break missingId;
      }

      id = R.id.content2_container;
      ShadowLayout content2Container = ViewBindings.findChildViewById(rootView, id);
      if (content2Container == null) {
        break missingId;
      }

      id = R.id.content3;
      ImageView content3 = ViewBindings.findChildViewById(rootView, id);
      if (content3 == null) {
        break missingId;
      }

      id = R.id.content3_container;
      ShadowLayout content3Container = ViewBindings.findChildViewById(rootView, id);
      if (content3Container == null) {
        break missingId;
      }

      id = R.id.distance_text_view;
      TextView distanceTextView = ViewBindings.findChildViewById(rootView, id);
      if (distanceTextView == null) {
        break missingId;
      }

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

      id = R.id.retailerLayout;
      RelativeLayout retailerLayout = ViewBindings.findChildViewById(rootView, id);
      if (retailerLayout == null) {
        break missingId;
      }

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

      id = R.id.retailer_text_block;
      LinearLayout retailerTextBlock = ViewBindings.findChildViewById(rootView, id);
      if (retailerTextBlock == null) {
        break missingId;
      }

      id = R.id.savings_view;
      FrameLayout savingsView = ViewBindings.findChildViewById(rootView, id);
      if (savingsView == null) {
        break missingId;
      }

      // The cast throws ClassCastException when the tree's root is not a FrameLayout, even though
      // every child was found.
      return new SearchRetailerItemBinding((FrameLayout) rootView, content1, content1Container,
          content2, content2Container, content3, content3Container, distanceTextView,
          favoriteIndicator, retailerDescription, retailerLayout, retailerLogo, retailerName,
          retailerTextBlock, savingsView);
    }
    // getResourceName gives the full package:id/name form; for example, the message ends in
    // id/savings_view when only the last lookup fails.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
