/*
 * Binds the purchase_history layout to typed fields. The layout is a ConstraintLayout holding a
 * progress bar, a list with its header, and an empty-state area with an image and a message. The
 * inflate overloads build the tree and delegate to bind. bind looks up seven children by id in a
 * fixed order and casts the root only once all of them are found. The first missing child stops
 * binding with a NullPointerException naming its id, and the later lookups are never run.
 */
package com.ralnebex.kring.google.zxing.client.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralnebex.kring.google.zxing.client.android.R;

public final class PurchaseHistoryBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ProgressBar circularProgressBar;

  /**
   * Looked up as a child rather than taken from the root, so it is a separate layout from
   * rootView.
   */
  @NonNull
  public final ConstraintLayout noPurchaseHistory;

  @NonNull
  public final ConstraintLayout noPurchaseHistoryContainer;

  @NonNull
  public final ImageView noPurchaseHistoryImage;

  @NonNull
  public final TextView noPurchaseHistoryPrimaryMessage;

  @NonNull
  public final RecyclerView purchaseHistory;

  @NonNull
  public final TextView purchaseHistoryHeader;

  private PurchaseHistoryBinding(@NonNull ConstraintLayout rootView,
      @NonNull ProgressBar circularProgressBar, @NonNull ConstraintLayout noPurchaseHistory,
      @NonNull ConstraintLayout noPurchaseHistoryContainer,
      @NonNull ImageView noPurchaseHistoryImage,
      @NonNull TextView noPurchaseHistoryPrimaryMessage, @NonNull RecyclerView purchaseHistory,
      @NonNull TextView purchaseHistoryHeader) {
    this.rootView = rootView;
    this.circularProgressBar = circularProgressBar;
    this.noPurchaseHistory = noPurchaseHistory;
    this.noPurchaseHistoryContainer = noPurchaseHistoryContainer;
    this.noPurchaseHistoryImage = noPurchaseHistoryImage;
    this.noPurchaseHistoryPrimaryMessage = noPurchaseHistoryPrimaryMessage;
    this.purchaseHistory = purchaseHistory;
    this.purchaseHistoryHeader = purchaseHistoryHeader;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PurchaseHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PurchaseHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params to the inflater. Attaching is done by addView below and
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.purchase_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PurchaseHistoryBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      // The lookups run in this order, and the error message names whichever comes first among the
      // missing ones. For example, if both noPurchaseHistoryImage and purchaseHistory are absent,
      // the message names noPurchaseHistoryImage.
      id = R.id.circularProgressBar;
      ProgressBar circularProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (circularProgressBar == null) {
        break missingId;
      }

      id = R.id.noPurchaseHistory;
      // Each lookup is generic and typed by the variable it is assigned to. A view with the right
      // id but the wrong class throws ClassCastException instead of the missing-view error.
      ConstraintLayout noPurchaseHistory = ViewBindings.findChildViewById(rootView, id);
      if (noPurchaseHistory == null) {
        break missingId;
      }

      id = R.id.noPurchaseHistoryContainer;
      ConstraintLayout noPurchaseHistoryContainer = ViewBindings.findChildViewById(rootView, id);
      if (noPurchaseHistoryContainer == null) {
        break missingId;
      }

      id = R.id.noPurchaseHistoryImage;
      ImageView noPurchaseHistoryImage = ViewBindings.findChildViewById(rootView, id);
      if (noPurchaseHistoryImage == null) {
        break missingId;
      }

      id = R.id.noPurchaseHistoryPrimaryMessage;
      TextView noPurchaseHistoryPrimaryMessage = ViewBindings.findChildViewById(rootView, id);
      if (noPurchaseHistoryPrimaryMessage == null) {
        break missingId;
      }

      id = R.id.purchaseHistory;
      RecyclerView purchaseHistory = ViewBindings.findChildViewById(rootView, id);
      if (purchaseHistory == null) {
        break missingId;
      }

      id = R.id.purchaseHistoryHeader;
      TextView purchaseHistoryHeader = ViewBindings.findChildViewById(rootView, id);
      if (purchaseHistoryHeader == null) {
        break missingId;
      }

      // Reached only when all seven lookups returned views. A root that is not a ConstraintLayout
      // fails at this cast.
      return new PurchaseHistoryBinding((ConstraintLayout) rootView, circularProgressBar,
          noPurchaseHistory, noPurchaseHistoryContainer, noPurchaseHistoryImage,
          noPurchaseHistoryPrimaryMessage, purchaseHistory, purchaseHistoryHeader);
    }
    // Reached only through a break, while id still holds the failed lookup's id. getResourceName
    // turns that id into the resource name used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
