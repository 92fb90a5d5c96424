/*
 * Turns the shopping_list_name_dialog layout into a holder for a ListView, an EditText and a
 * SearchView under a LinearLayout root. Both inflate overloads finish in bind, which looks up the
 * three children by ID in that order and throws with the first missing ID's resource name. Only a
 * full set reaches the private constructor.
 */
package com.ralnebex.kring.google.zxing.client.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralnebex.kring.google.zxing.client.android.R;

/**
 * Instances exist only through bind, so all three public views are non-null.
 */
public final class ShoppingListNameDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ListView programsList;

  @NonNull
  public final EditText shoppingListNameEditText;

  @NonNull
  public final SearchView shoppingListNameRetailerText;

  private ShoppingListNameDialogBinding(@NonNull LinearLayout rootView,
      @NonNull ListView programsList, @NonNull EditText shoppingListNameEditText,
      @NonNull SearchView shoppingListNameRetailerText) {
    this.rootView = rootView;
    this.programsList = programsList;
    this.shoppingListNameEditText = shoppingListNameEditText;
    this.shoppingListNameRetailerText = shoppingListNameRetailerText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShoppingListNameDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShoppingListNameDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // inflate does not attach, so the returned view is this layout's root; an attach request with
    // a null parent makes addView throw a NullPointerException.
    View root = inflater.inflate(R.layout.shopping_list_name_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShoppingListNameDialogBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so that a missing view can be reported by name.
    int id;
    // A break leaves id on the lookup that failed; the return at the end is reached only when all
    // three views were found.
    missingId: {
      id = R.id.programs_list;
      ListView programsList = ViewBindings.findChildViewById(rootView, id);
      if (programsList == null) {
        break missingId;
      }

      id = R.id.shopping_list_name_edit_text;
      EditText shoppingListNameEditText = ViewBindings.findChildViewById(rootView, id);
      if (shoppingListNameEditText == null) {
        break missingId;
      }

      // If the SearchView is the only missing view, the message ends in
      // id/shopping_list_name_retailer_text.
      id = R.id.shopping_list_name_retailer_text;
      SearchView shoppingListNameRetailerText = ViewBindings.findChildViewById(rootView, id);
      if (shoppingListNameRetailerText == null) {
        break missingId;
      }

      // Throws ClassCastException when the root is not a LinearLayout.
      return new ShoppingListNameDialogBinding((LinearLayout) rootView, programsList,
          shoppingListNameEditText, shoppingListNameRetailerText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
