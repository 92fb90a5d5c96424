/*
 * Wraps one compact retailer row whose root is a SwipeLayout. It exposes the logo, name and
 * description, favorite and reminder indicator images, an inner ConstraintLayout, and delete,
 * share and unfollow buttons in a wrapper LinearLayout. inflate builds the row and passes its root
 * to bind. bind looks up ten children by ID in order, and it takes the swipe reference from the
 * root itself rather than by lookup. It either constructs the binding or throws, naming the first
 * ID not found.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.daimajia.swipe.SwipeLayout;
import com.ralnebex.kring.google.zxing.client.android.R;

public final class HomeCompactRetailerItemBinding implements ViewBinding {
  /**
   * The row's top view; the swipe field holds this same object, since bind passes the cast root
   * for both.
   */
  @NonNull
  private final SwipeLayout rootView;

  @NonNull
  public final ImageView favoriteIndicator;

  @NonNull
  public final ImageView reminderIndicator;

  @NonNull
  public final TextView retailerDescription;

  @NonNull
  public final ConstraintLayout retailerLayout;

  @NonNull
  public final ImageView retailerLogo;

  @NonNull
  public final TextView retailerName;

  /**
   * Never looked up by ID: bind assigns the root view here, so it cannot be reported missing.
   */
  @NonNull
  public final SwipeLayout swipe;

  @NonNull
  public final Button swipeToDelete;

  @NonNull
  public final Button swipeToShare;

  @NonNull
  public final Button swipeToUnfollow;

  @NonNull
  public final LinearLayout swipeWrapper;

  /**
   * Private; bind calls it only after all ten looked-up views are non-null, with the root passed
   * both as rootView and as swipe.
   */
  private HomeCompactRetailerItemBinding(@NonNull SwipeLayout rootView,
      @NonNull ImageView favoriteIndicator, @NonNull ImageView reminderIndicator,
      @NonNull TextView retailerDescription, @NonNull ConstraintLayout retailerLayout,
      @NonNull ImageView retailerLogo, @NonNull TextView retailerName, @NonNull SwipeLayout swipe,
      @NonNull Button swipeToDelete, @NonNull Button swipeToShare, @NonNull Button swipeToUnfollow,
      @NonNull LinearLayout swipeWrapper) {
    this.rootView = rootView;
    this.favoriteIndicator = favoriteIndicator;
    this.reminderIndicator = reminderIndicator;
    this.retailerDescription = retailerDescription;
    this.retailerLayout = retailerLayout;
    this.retailerLogo = retailerLogo;
    this.retailerName = retailerName;
    this.swipe = swipe;
    this.swipeToDelete = swipeToDelete;
    this.swipeToShare = swipeToShare;
    this.swipeToUnfollow = swipeToUnfollow;
    this.swipeWrapper = swipeWrapper;
  }

  @Override
  @NonNull
  public SwipeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeCompactRetailerItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomeCompactRetailerItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies only layout params here. Attaching happens below when requested, so bind
    // receives the row root rather than the parent.
    View root = inflater.inflate(R.layout.home_compact_retailer_item, parent, false);
    if (attachToParent) {
      // A true attachToParent with a null parent throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeCompactRetailerItemBinding bind(@NonNull View rootView) {
    // Each lookup records its ID first so the first missing view can be reported.
    int id;
    // A failed lookup breaks out with id naming that view, so the throw below reports the first
    // missing child in lookup order. For example, if retailer_logo is absent, the name and the
    // swipe buttons are never checked.
    missingId: {
      id = R.id.favorite_indicator;
      ImageView favoriteIndicator = ViewBindings.findChildViewById(rootView, id);
      if (favoriteIndicator == null) {
        break missingId;
      }

      id = R.id.reminder_indicator;
      ImageView reminderIndicator = ViewBindings.findChildViewById(rootView, id);
      if (reminderIndicator == null) {
        break missingId;
      }

      id = R.id.retailer_description;
      TextView retailerDescription = ViewBindings.findChildViewById(rootView, id);
      if (retailerDescription == null) {
        break missingId;
      }

      // This ID is retailerLayout in camel case, unlike the underscored IDs around it; it must
      // match the layout exactly for the lookup to succeed.
      id = R.id.retailerLayout;
      ConstraintLayout retailerLayout = ViewBindings.findChildViewById(rootView, id);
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

      // The root itself is the swipe view, so there is no lookup and id is not changed here. If
      // the root is not a SwipeLayout, this cast throws ClassCastException before any of the
      // remaining button lookups run.
      SwipeLayout swipe = (SwipeLayout) rootView;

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

      id = R.id.swipeToUnfollow;
      Button swipeToUnfollow = ViewBindings.findChildViewById(rootView, id);
      if (swipeToUnfollow == null) {
        break missingId;
      }

      id = R.id.swipe_wrapper;
      // Last of the ten lookups; only when it succeeds does the method reach the return below.
      LinearLayout swipeWrapper = ViewBindings.findChildViewById(rootView, id);
      if (swipeWrapper == null) {
        break missingId;
      }

      // The same root object is passed twice, so getRoot() and swipe always refer to one instance.
      return new HomeCompactRetailerItemBinding((SwipeLayout) rootView, favoriteIndicator,
          reminderIndicator, retailerDescription, retailerLayout, retailerLogo, retailerName, swipe,
          swipeToDelete, swipeToShare, swipeToUnfollow, swipeWrapper);
    }
    // Reached only by a break; the value of id at that point turns into a resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
