/*
 * Builds a typed holder for the views of the account_receipt layout. The inflate overloads create
 * the view tree and hand its root to bind. bind looks up each required child by ID and passes them
 * all to the private constructor. The children are a product RecyclerView, three receipt
 * TextViews, a logo ImageView and two ConstraintLayout containers. bind throws a
 * NullPointerException naming the first ID it cannot find, so a binding only exists once every
 * view has been found.
 */
package com.ralnebex.kring.google.zxing.client.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralnebex.kring.google.zxing.client.android.R;

/**
 * View binding for the account receipt layout.
 */
public final class AccountReceiptBinding implements ViewBinding {
  /**
   * The root view, same as {@link #getRoot()}.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The list of products in the receipt.
   */
  @NonNull
  public final RecyclerView products;

  /**
   * The text showing city and state for the retailer store location.
   */
  @NonNull
  public final TextView receiptCityState;

  /**
   * A container for the receipt header.
   */
  @NonNull
  public final ConstraintLayout receiptHeader;

  /**
   * The retailer logo.
   */
  @NonNull
  public final ImageView receiptLogo;

  /**
   * The text showing address for the retailer store location.
   */
  @NonNull
  public final TextView receiptStoreAddress;

  /**
   * The name of the retailer.
   */
  @NonNull
  public final TextView receiptStoreName;

  /**
   * A container for the logo and name.
   */
  @NonNull
  public final ConstraintLayout storeLogoName;

  /**
   * Private, so instances come only from bind after every view has been found; each argument is
   * stored unchanged.
   */
  private AccountReceiptBinding(@NonNull ConstraintLayout rootView, @NonNull RecyclerView products,
      @NonNull TextView receiptCityState, @NonNull ConstraintLayout receiptHeader,
      @NonNull ImageView receiptLogo, @NonNull TextView receiptStoreAddress,
      @NonNull TextView receiptStoreName, @NonNull ConstraintLayout storeLogoName) {
    this.rootView = rootView;
    this.products = products;
    this.receiptCityState = receiptCityState;
    this.receiptHeader = receiptHeader;
    this.receiptLogo = receiptLogo;
    this.receiptStoreAddress = receiptStoreAddress;
    this.receiptStoreName = receiptStoreName;
    this.storeLogoName = storeLogoName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the returned root is detached and gets no parent-derived layout
   * params.
   */
  @NonNull
  public static AccountReceiptBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent goes to the inflater only so it can build matching layout params; attaching is done
   * with addView, and only when attachToParent is true, in which case parent must be non-null.
   */
  @NonNull
  public static AccountReceiptBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.account_receipt, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AccountReceiptBinding bind(@NonNull View rootView) {
    // Holds the ID being looked up, so after a break out of the block it names the view that was
    // missing.
    int id;
    // Each step sets id before its lookup and breaks out of this labeled block on null. Lookups
    // run in field order, so if several views are missing only the first one is reported, for
    // example products before receiptCityState.
    missingId: {
      id = R.id.products;
      RecyclerView products = ViewBindings.findChildViewById(rootView, id);
      if (products == null) {
        break missingId;
      }

      id = R.id.receiptCityState;
      TextView receiptCityState = ViewBindings.findChildViewById(rootView, id);
      if (receiptCityState == null) {
        break missingId;
      }

      id = R.id.receiptHeader;
      ConstraintLayout receiptHeader = ViewBindings.findChildViewById(rootView, id);
      if (receiptHeader == null) {
        break missingId;
      }

      id = R.id.receiptLogo;
      ImageView receiptLogo = ViewBindings.findChildViewById(rootView, id);
      if (receiptLogo == null) {
        break missingId;
      }

      id = R.id.receiptStoreAddress;
      TextView receiptStoreAddress = ViewBindings.findChildViewById(rootView, id);
      if (receiptStoreAddress == null) {
        break missingId;
      }

      id = R.id.receiptStoreName;
      TextView receiptStoreName = ViewBindings.findChildViewById(rootView, id);
      if (receiptStoreName == null) {
        break missingId;
      }

      id = R.id.storeLogoName;
      ConstraintLayout storeLogoName = ViewBindings.findChildViewById(rootView, id);
      if (storeLogoName == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout, so a root of another type throws ClassCastException
      // even when every child was found.
      return new AccountReceiptBinding((ConstraintLayout) rootView, products, receiptCityState,
          receiptHeader, receiptLogo, receiptStoreAddress, receiptStoreName, storeLogoName);
    }
    // Reached only through a break; getResourceName turns the integer ID into its resource name
    // for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
