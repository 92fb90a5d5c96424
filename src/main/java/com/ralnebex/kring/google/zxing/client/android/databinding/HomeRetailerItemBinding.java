/*
 * Binds the home retailer item layout, whose root is a LinearLayout, to thirteen public typed
 * references. These are three images, each with a ShadowLayout field numbered to match, plus
 * distance, description and name labels, a favorite indicator, a logo, a FrameLayout for savings,
 * and the root itself. The inflate overloads build the tree from home_retailer_item and hand it to
 * bind, which can also be called directly on a root inflated elsewhere. bind resolves every id in
 * a fixed order and either returns a binding with all fields set or throws naming the first id it
 * could not find.
 */
package com.ralnebex.kring.google.zxing.client.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dd.ShadowLayout;
import com.ralnebex.kring.google.zxing.client.android.R;

public final class HomeRetailerItemBinding implements ViewBinding {
  /**
   * Private root returned by getRoot; retailerLayout exposes the same object publicly.
   */
  @NonNull
  private final LinearLayout rootView;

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
  public final LinearLayout retailerLayout;

  @NonNull
  public final ImageView retailerLogo;

  @NonNull
  public final TextView retailerName;

  @NonNull
  public final FrameLayout savingsView;

  private HomeRetailerItemBinding(@NonNull LinearLayout rootView, @NonNull ImageView content1,
      @NonNull ShadowLayout content1Container, @NonNull ImageView content2,
      @NonNull ShadowLayout content2Container, @NonNull ImageView content3,
      @NonNull ShadowLayout content3Container, @NonNull TextView distanceTextView,
      @NonNull ImageView favoriteIndicator, @NonNull TextView retailerDescription,
      @NonNull LinearLayout retailerLayout, @NonNull ImageView retailerLogo,
      @NonNull TextView retailerName, @NonNull FrameLayout savingsView) {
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
    this.savingsView = savingsView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeRetailerItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root gets no parent-derived layout parameters and stays detached until
    // the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomeRetailerItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is never delegated to the inflater; the parent only supplies layout parameters.
    // When attachToParent is true, parent must be non-null for the addView call below.
    View root = inflater.inflate(R.layout.home_retailer_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeRetailerItemBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported below.
    int id;
    missingId: {
      id = R.id.content1;
      // findChildViewById is generic, so a view that has this id but is of another class fails
      // with ClassCastException at this assignment, not with the missing-view message.
      ImageView content1 = ViewBindings.findChildViewById(rootView, id);
      if (content1 == null) {
        break missingId;
      }

      // Each container is resolved separately from its image, so a layout missing only a container
      // still fails here.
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

      // The root cannot be found among its own children, so it is cast instead. A root that is not
      // a LinearLayout throws ClassCastException here.
      LinearLayout retailerLayout = (LinearLayout) rootView;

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

      id = R.id.savings_view;
      FrameLayout savingsView = ViewBindings.findChildViewById(rootView, id);
      if (savingsView == null) {
        break missingId;
      }

      // Every view passed here has cleared its null check, so each @NonNull field really holds a
      // view.
      return new HomeRetailerItemBinding((LinearLayout) rootView, content1, content1Container,
          content2, content2Container, content3, content3Container, distanceTextView,
          favoriteIndicator, retailerDescription, retailerLayout, retailerLogo, retailerName,
          savingsView);
    }
    // id still holds the value set just before the failing lookup. For example, if content2 and
    // savings_view are both missing, content2 is checked first and is the one named.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
