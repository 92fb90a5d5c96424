/*
 * Gives typed access to a shopping-list row from choose_shopping_list_row: two TextViews for the
 * list's name and items and an ImageButton, under a LinearLayout root. Both inflate overloads hand
 * the inflated root to bind. bind finds the three views and either returns a binding holding them
 * or throws a NullPointerException naming the first one missing.
 */
package com.ralnebex.kring.google.zxing.client.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralnebex.kring.google.zxing.client.android.R;

public final class ChooseShoppingListRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView shoppingListItems;

  @NonNull
  public final ImageButton shoppingListMore;

  @NonNull
  public final TextView shoppingListName;

  private ChooseShoppingListRowBinding(@NonNull LinearLayout rootView,
      @NonNull TextView shoppingListItems, @NonNull ImageButton shoppingListMore,
      @NonNull TextView shoppingListName) {
    this.rootView = rootView;
    this.shoppingListItems = shoppingListItems;
    this.shoppingListMore = shoppingListMore;
    this.shoppingListName = shoppingListName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChooseShoppingListRowBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, leaving the row detached and without container-derived layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChooseShoppingListRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Using parent only for layout params and attaching by hand keeps the value passed to bind
    // equal to the row itself.
    View root = inflater.inflate(R.layout.choose_shopping_list_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChooseShoppingListRowBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookup order is items, more, name, so a row lacking both shopping_list_more and
    // shopping_list_name reports shopping_list_more.
    missingId: {
      id = R.id.shopping_list_items;
      TextView shoppingListItems = ViewBindings.findChildViewById(rootView, id);
      if (shoppingListItems == null) {
        break missingId;
      }

      id = R.id.shopping_list_more;
      ImageButton shoppingListMore = ViewBindings.findChildViewById(rootView, id);
      if (shoppingListMore == null) {
        break missingId;
      }

      id = R.id.shopping_list_name;
      TextView shoppingListName = ViewBindings.findChildViewById(rootView, id);
      if (shoppingListName == null) {
        break missingId;
      }

      // Every required view was found; the root must be a LinearLayout for the cast to succeed.
      return new ChooseShoppingListRowBinding((LinearLayout) rootView, shoppingListItems,
          shoppingListMore, shoppingListName);
    }
    // The message carries the resource name of the id left in id, which is the first view in
    // lookup order that was absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
