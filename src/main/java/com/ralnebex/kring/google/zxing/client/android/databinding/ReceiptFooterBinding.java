/*
 * Binds the receipt_footer layout, a ConstraintLayout root holding twelve required children: eight
 * TextViews, three ImageViews and a Guideline. inflate creates the tree from the layout and
 * delegates to bind. bind looks up every child by ID in a fixed order and only then constructs the
 * binding, so the public fields are set once and never change afterward. A layout that lacks any
 * one of the twelve IDs makes bind throw rather than return a partly filled binding.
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

public final class ReceiptFooterBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView coupons;

  @NonNull
  public final TextView couponsValue;

  @NonNull
  public final ImageView endOfFooter;

  @NonNull
  public final ImageView endOfTaxes;

  @NonNull
  public final Guideline p70;

  @NonNull
  public final TextView subTotalValue;

  @NonNull
  public final TextView subtotal;

  @NonNull
  public final TextView taxes;

  @NonNull
  public final TextView taxesValue;

  @NonNull
  public final ImageView topLine;

  @NonNull
  public final TextView total;

  @NonNull
  public final TextView totalValue;

  /**
   * Receives views already checked as non-null by bind. The argument order must match the call in
   * bind's return statement, because several parameters share the type TextView and a swapped pair
   * would still compile.
   */
  private ReceiptFooterBinding(@NonNull ConstraintLayout rootView, @NonNull TextView coupons,
      @NonNull TextView couponsValue, @NonNull ImageView endOfFooter,
      @NonNull ImageView endOfTaxes, @NonNull Guideline p70, @NonNull TextView subTotalValue,
      @NonNull TextView subtotal, @NonNull TextView taxes, @NonNull TextView taxesValue,
      @NonNull ImageView topLine, @NonNull TextView total, @NonNull TextView totalValue) {
    this.rootView = rootView;
    this.coupons = coupons;
    this.couponsValue = couponsValue;
    this.endOfFooter = endOfFooter;
    this.endOfTaxes = endOfTaxes;
    this.p70 = p70;
    this.subTotalValue = subTotalValue;
    this.subtotal = subtotal;
    this.taxes = taxes;
    this.taxesValue = taxesValue;
    this.topLine = topLine;
    this.total = total;
    this.totalValue = totalValue;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReceiptFooterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReceiptFooterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps the returned view as the layout's own
    // ConstraintLayout. With true, the inflater would return the parent, so bind would search
    // under the wrong root and the cast would fail.
    View root = inflater.inflate(R.layout.receipt_footer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReceiptFooterBinding bind(@NonNull View rootView) {
    // Look up each required child; on the first one missing, report its ID.
    int id;
    // Lookups run in declaration order from coupons to total_value. For example, if both taxes and
    // total were missing, the error names taxes, because its check comes first and the break skips
    // the rest.
    missingId: {
      id = R.id.coupons;
      TextView coupons = ViewBindings.findChildViewById(rootView, id);
      if (coupons == null) {
        break missingId;
      }

      id = R.id.coupons_value;
      TextView couponsValue = ViewBindings.findChildViewById(rootView, id);
      if (couponsValue == null) {
        break missingId;
      }

      id = R.id.end_of_footer;
      ImageView endOfFooter = ViewBindings.findChildViewById(rootView, id);
      if (endOfFooter == null) {
        break missingId;
      }

      id = R.id.end_of_taxes;
      ImageView endOfTaxes = ViewBindings.findChildViewById(rootView, id);
      if (endOfTaxes == null) {
        break missingId;
      }

      id = R.id.p70;
      Guideline p70 = ViewBindings.findChildViewById(rootView, id);
      if (p70 == null) {
        break missingId;
      }

      id = R.id.sub_total_value;
      TextView subTotalValue = ViewBindings.findChildViewById(rootView, id);
      if (subTotalValue == null) {
        break missingId;
      }

      id = R.id.subtotal;
      TextView subtotal = ViewBindings.findChildViewById(rootView, id);
      if (subtotal == null) {
        break missingId;
      }

      id = R.id.taxes;
      TextView taxes = ViewBindings.findChildViewById(rootView, id);
      if (taxes == null) {
        break missingId;
      }

      id = R.id.taxes_value;
      TextView taxesValue = ViewBindings.findChildViewById(rootView, id);
      if (taxesValue == null) {
        break missingId;
      }

      id = R.id.top_line;
      ImageView topLine = ViewBindings.findChildViewById(rootView, id);
      if (topLine == null) {
        break missingId;
      }

      id = R.id.total;
      TextView total = ViewBindings.findChildViewById(rootView, id);
      if (total == null) {
        break missingId;
      }

      id = R.id.total_value;
      TextView totalValue = ViewBindings.findChildViewById(rootView, id);
      if (totalValue == null) {
        break missingId;
      }

      // Only reached once all twelve lookups succeed; the cast still throws ClassCastException if
      // the root is not a ConstraintLayout.
      return new ReceiptFooterBinding((ConstraintLayout) rootView, coupons, couponsValue,
          endOfFooter, endOfTaxes, p70, subTotalValue, subtotal, taxes, taxesValue, topLine, total,
          totalValue);
    }
    // Resources.getResourceName throws NotFoundException if id is not a known resource, in which
    // case that exception replaces the NullPointerException below.
    String missingId = rootView.getResources().getResourceName(id);
    // This is an unchecked exception, and nothing in this class catches it, so it propagates to
    // whoever called inflate or bind.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
