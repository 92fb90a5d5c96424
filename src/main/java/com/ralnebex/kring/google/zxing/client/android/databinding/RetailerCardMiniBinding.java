/*
 * Binds the retailer_card_mini layout, a LinearLayout root with a required ImageView and TextView.
 * bind checks both children in order, logo then name, and throws naming the first one missing.
 * inflate builds the tree first and ends in the same bind call.
 */
package com.ralnebex.kring.google.zxing.client.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralnebex.kring.google.zxing.client.android.R;

public final class RetailerCardMiniBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView retailerCardMiniLogo;

  @NonNull
  public final TextView retailerCardMiniName;

  /**
   * Both views arrive non-null from bind; the constructor adds no checks of its own.
   */
  private RetailerCardMiniBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView retailerCardMiniLogo, @NonNull TextView retailerCardMiniName) {
    this.rootView = rootView;
    this.retailerCardMiniLogo = retailerCardMiniLogo;
    this.retailerCardMiniName = retailerCardMiniName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RetailerCardMiniBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RetailerCardMiniBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the returned view is the LinearLayout root rather than parent,
    // which lets bind's cast succeed.
    View root = inflater.inflate(R.layout.retailer_card_mini, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RetailerCardMiniBinding bind(@NonNull View rootView) {
    // Holds the ID being looked up, so the error path after the block can report which one was
    // missing.
    int id;
    missingId: {
      id = R.id.retailer_card_mini_logo;
      ImageView retailerCardMiniLogo = ViewBindings.findChildViewById(rootView, id);
      if (retailerCardMiniLogo == null) {
        break missingId;
      }

      id = R.id.retailer_card_mini_name;
      TextView retailerCardMiniName = ViewBindings.findChildViewById(rootView, id);
      if (retailerCardMiniName == null) {
        break missingId;
      }

      // Throws ClassCastException if rootView is not a LinearLayout.
      return new RetailerCardMiniBinding((LinearLayout) rootView, retailerCardMiniLogo,
          retailerCardMiniName);
    }
    // For example, if only the name TextView is absent, id holds R.id.retailer_card_mini_name here
    // and the message ends in id/retailer_card_mini_name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
