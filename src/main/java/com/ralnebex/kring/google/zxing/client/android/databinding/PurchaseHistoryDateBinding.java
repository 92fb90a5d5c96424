/*
 * Wraps the purchase_history_date layout, whose root is a ConstraintLayout, and exposes its six
 * required children as final fields. Callers get an instance from inflate, which builds the view
 * tree and then hands it to bind, or from bind directly on a tree that already exists. bind
 * resolves every child before constructing the object, so a returned binding never holds a null
 * field. A missing child makes the whole call fail instead.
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
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralnebex.kring.google.zxing.client.android.R;

public final class PurchaseHistoryDateBinding implements ViewBinding {
  /**
   * The view passed to bind, held after its cast to ConstraintLayout; getRoot returns it
   * unchanged.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView noOfproducts;

  @NonNull
  public final Guideline p70;

  @NonNull
  public final TextView purchaseDate;

  @NonNull
  public final TextView receiptTotal;

  @NonNull
  public final ImageView rightArrow;

  @NonNull
  public final Guideline v50;

  private PurchaseHistoryDateBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView noOfproducts, @NonNull Guideline p70, @NonNull TextView purchaseDate,
      @NonNull TextView receiptTotal, @NonNull ImageView rightArrow, @NonNull Guideline v50) {
    this.rootView = rootView;
    this.noOfproducts = noOfproducts;
    this.p70 = p70;
    this.purchaseDate = purchaseDate;
    this.receiptTotal = receiptTotal;
    this.rightArrow = rightArrow;
    this.v50 = v50;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PurchaseHistoryDateBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with attachToParent false means the root is inflated without parent layout
    // parameters and is left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PurchaseHistoryDateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so a given parent only supplies layout parameters.
    // Attaching is done separately below so that bind still receives the layout's own root; with
    // true the inflater would return the parent instead.
    View root = inflater.inflate(R.layout.purchase_history_date, parent, false);
    // A true attachToParent needs a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PurchaseHistoryDateBinding bind(@NonNull View rootView) {
    // Look up each required child; on the first one missing, report its ID.
    int id;
    // Each break jumps past the return to the error lines below, with id still set to the lookup
    // that failed. For example, if purchaseDate is absent, the checks for noOfproducts and p70
    // pass, id then holds R.id.purchaseDate, and receiptTotal onward are never looked up.
    missingId: {
      id = R.id.noOfproducts;
      TextView noOfproducts = ViewBindings.findChildViewById(rootView, id);
      if (noOfproducts == null) {
        break missingId;
      }

      id = R.id.p70;
      Guideline p70 = ViewBindings.findChildViewById(rootView, id);
      if (p70 == null) {
        break missingId;
      }

      id = R.id.purchaseDate;
      TextView purchaseDate = ViewBindings.findChildViewById(rootView, id);
      if (purchaseDate == null) {
        break missingId;
      }

      id = R.id.receiptTotal;
      TextView receiptTotal = ViewBindings.findChildViewById(rootView, id);
      if (receiptTotal == null) {
        break missingId;
      }

      id = R.id.rightArrow;
      ImageView rightArrow = ViewBindings.findChildViewById(rootView, id);
      if (rightArrow == null) {
        break missingId;
      }

      id = R.id.v50;
      Guideline v50 = ViewBindings.findChildViewById(rootView, id);
      if (v50 == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root given to bind is not a ConstraintLayout,
      // even when all six children were found.
      return new PurchaseHistoryDateBinding((ConstraintLayout) rootView, noOfproducts, p70,
          purchaseDate, receiptTotal, rightArrow, v50);
    }
    // getResourceName turns the numeric ID into a full name of the form package:id/entry, so the
    // message names the view, for example one ending in id/purchaseDate.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
