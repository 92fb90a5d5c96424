/*
 * Binds the purchase_history_month layout, a RelativeLayout root with a single required TextView,
 * either by inflating it or by wrapping an existing view tree through bind.
 */
package com.ralnebex.kring.google.zxing.client.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralnebex.kring.google.zxing.client.android.R;

public final class PurchaseHistoryMonthBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView monthYearText;

  /**
   * Private, so instances come only from inflate or bind, which check the child first.
   */
  private PurchaseHistoryMonthBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView monthYearText) {
    this.rootView = rootView;
    this.monthYearText = monthYearText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PurchaseHistoryMonthBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PurchaseHistoryMonthBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.purchase_history_month, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true. The inflate call above never
      // attaches, so this is the one place the root joins the parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PurchaseHistoryMonthBinding bind(@NonNull View rootView) {
    // Records the lookup in progress so the code after the labelled block can name it when
    // monthYearText is absent.
    int id;
    missingId: {
      id = R.id.monthYearText;
      TextView monthYearText = ViewBindings.findChildViewById(rootView, id);
      if (monthYearText == null) {
        break missingId;
      }

      // Throws ClassCastException when the bound root is not a RelativeLayout.
      return new PurchaseHistoryMonthBinding((RelativeLayout) rootView, monthYearText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
