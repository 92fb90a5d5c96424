/*
 * Binds the shopping_list_one_footer layout, exposing its share button and updated-at text view as
 * final fields over a LinearLayout root. inflate builds the tree and delegates to bind, which
 * looks both views up in order and throws on the first one missing; the private constructor only
 * stores what bind found.
 */
package com.ralnebex.kring.google.zxing.client.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralnebex.kring.google.zxing.client.android.R;

public final class ShoppingListOneFooterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnShare;

  @NonNull
  public final TextView textUpdatedAt;

  private ShoppingListOneFooterBinding(@NonNull LinearLayout rootView, @NonNull Button btnShare,
      @NonNull TextView textUpdatedAt) {
    this.rootView = rootView;
    this.btnShare = btnShare;
    this.textUpdatedAt = textUpdatedAt;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShoppingListOneFooterBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns a detached root with no parent-derived layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShoppingListOneFooterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters here; attaching is left to addView below, which
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.shopping_list_one_footer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShoppingListOneFooterBinding bind(@NonNull View rootView) {
    int id;
    // id tracks the lookup in progress, so after a break it still names the absent view; with
    // btn_share missing, text_updated_at is never searched.
    missingId: {
      id = R.id.btn_share;
      Button btnShare = ViewBindings.findChildViewById(rootView, id);
      if (btnShare == null) {
        break missingId;
      }

      id = R.id.text_updated_at;
      TextView textUpdatedAt = ViewBindings.findChildViewById(rootView, id);
      if (textUpdatedAt == null) {
        break missingId;
      }

      // The LinearLayout cast is the last step, so a wrong root type surfaces as
      // ClassCastException only after both lookups succeed.
      return new ShoppingListOneFooterBinding((LinearLayout) rootView, btnShare, textUpdatedAt);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
