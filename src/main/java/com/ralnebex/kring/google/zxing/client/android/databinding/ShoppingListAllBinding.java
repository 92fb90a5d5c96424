/*
 * Turns the shopping_list_all layout into a holder for its list, the LinearLayout root and one
 * more LinearLayout child. bind finds the list and ll_appear by ID and throws with the missing
 * ID's name if either is absent. The root is taken by casting the view that bind was given.
 */
package com.ralnebex.kring.google.zxing.client.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralnebex.kring.google.zxing.client.android.R;

public final class ShoppingListAllBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ListView list;

  /**
   * Refers to the same object as the root returned by getRoot.
   */
  @NonNull
  public final LinearLayout listsTopLayout;

  @NonNull
  public final LinearLayout llAppear;

  private ShoppingListAllBinding(@NonNull LinearLayout rootView, @NonNull ListView list,
      @NonNull LinearLayout listsTopLayout, @NonNull LinearLayout llAppear) {
    this.rootView = rootView;
    this.list = list;
    this.listsTopLayout = listsTopLayout;
    this.llAppear = llAppear;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShoppingListAllBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShoppingListAllBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // An attach request with a null parent makes addView throw a NullPointerException.
    View root = inflater.inflate(R.layout.shopping_list_all, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShoppingListAllBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so that a missing view can be reported by name.
    int id;
    missingId: {
      // The list uses the platform ID android.R.id.list, not one from the app's R class.
      id = android.R.id.list;
      ListView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      // No lookup happens here, so id is unchanged; a root that is not a LinearLayout throws
      // ClassCastException at this cast, after the list was found.
      LinearLayout listsTopLayout = (LinearLayout) rootView;

      id = R.id.ll_appear;
      LinearLayout llAppear = ViewBindings.findChildViewById(rootView, id);
      if (llAppear == null) {
        break missingId;
      }

      return new ShoppingListAllBinding((LinearLayout) rootView, list, listsTopLayout, llAppear);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
