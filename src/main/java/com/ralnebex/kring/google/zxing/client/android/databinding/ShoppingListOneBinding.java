/*
 * Wraps the views of the shopping_list_one layout so callers reach them as typed fields instead of
 * repeated id lookups. A caller gets an instance through inflate, which builds the view tree and
 * hands it to bind, or calls bind directly on a tree it already has; the private constructor is
 * reached only from bind. bind resolves eight children in a fixed order, turns the linked_retailer
 * child into a nested RetailerCardMiniBinding, and fails on the first id it cannot find. All
 * fields are final and set once, so an instance reflects one inflated tree.
 */
package com.ralnebex.kring.google.zxing.client.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralnebex.kring.google.zxing.client.android.R;

public final class ShoppingListOneBinding implements ViewBinding {
  /**
   * Exposed only through getRoot, which the ViewBinding interface requires; bind casts the
   * supplied view to CoordinatorLayout only after every child lookup has succeeded, so a root of
   * another type fails with ClassCastException at that last step.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final RelativeLayout bannerRelativeLayout;

  @NonNull
  public final EditText etNewItem;

  @NonNull
  public final RelativeLayout etNewItemLayout;

  /**
   * Holds a nested binding rather than a raw view: bind passes the child found under
   * linked_retailer to RetailerCardMiniBinding.bind, so that card's inner views are reached
   * through this field.
   */
  @NonNull
  public final RetailerCardMiniBinding linkedRetailer;

  @NonNull
  public final LinearLayout linkedRetailerContainer;

  @NonNull
  public final ListView list;

  @NonNull
  public final LinearLayout shoppingListAutocompleteLayout;

  @NonNull
  public final ConstraintLayout shoppingListRelativeLayout;

  private ShoppingListOneBinding(@NonNull CoordinatorLayout rootView,
      @NonNull RelativeLayout bannerRelativeLayout, @NonNull EditText etNewItem,
      @NonNull RelativeLayout etNewItemLayout, @NonNull RetailerCardMiniBinding linkedRetailer,
      @NonNull LinearLayout linkedRetailerContainer, @NonNull ListView list,
      @NonNull LinearLayout shoppingListAutocompleteLayout,
      @NonNull ConstraintLayout shoppingListRelativeLayout) {
    this.rootView = rootView;
    this.bannerRelativeLayout = bannerRelativeLayout;
    this.etNewItem = etNewItem;
    this.etNewItemLayout = etNewItemLayout;
    this.linkedRetailer = linkedRetailer;
    this.linkedRetailerContainer = linkedRetailerContainer;
    this.list = list;
    this.shoppingListAutocompleteLayout = shoppingListAutocompleteLayout;
    this.shoppingListRelativeLayout = shoppingListRelativeLayout;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShoppingListOneBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the inflated root gets no layout parameters generated from a parent and
    // is returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShoppingListOneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when a parent is given: the parent still supplies layout
    // parameters for the root, and the explicit addView below does the attaching, so inflate hands
    // back the layout root rather than the parent.
    View root = inflater.inflate(R.layout.shopping_list_one, parent, false);
    // A true flag with a null parent makes the addView call throw NullPointerException, so a
    // parent is required whenever attaching is requested.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShoppingListOneBinding bind(@NonNull View rootView) {
    // id always holds the resource id of the lookup in progress; when a lookup returns null, break
    // leaves the labeled block with id still naming the missing view, and the code after the block
    // turns it into the error message.
    int id;
    missingId: {
      id = R.id.banner_relative_layout;
      RelativeLayout bannerRelativeLayout = ViewBindings.findChildViewById(rootView, id);
      if (bannerRelativeLayout == null) {
        break missingId;
      }

      id = R.id.et_new_item;
      EditText etNewItem = ViewBindings.findChildViewById(rootView, id);
      if (etNewItem == null) {
        break missingId;
      }

      id = R.id.et_new_item_layout;
      RelativeLayout etNewItemLayout = ViewBindings.findChildViewById(rootView, id);
      if (etNewItemLayout == null) {
        break missingId;
      }

      id = R.id.linked_retailer;
      View linkedRetailer = ViewBindings.findChildViewById(rootView, id);
      if (linkedRetailer == null) {
        break missingId;
      }
      // Runs as soon as the linked_retailer view is found; if this nested bind throws, the lookups
      // after it never run.
      RetailerCardMiniBinding binding_linkedRetailer = RetailerCardMiniBinding.bind(linkedRetailer);

      id = R.id.linked_retailer_container;
      LinearLayout linkedRetailerContainer = ViewBindings.findChildViewById(rootView, id);
      if (linkedRetailerContainer == null) {
        break missingId;
      }

      // Uses the platform id android.R.id.list, not the app's own R class, so the layout must
      // declare this ListView with that framework id for bind to succeed.
      id = android.R.id.list;
      ListView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.shopping_list_autocomplete_layout;
      LinearLayout shoppingListAutocompleteLayout = ViewBindings.findChildViewById(rootView, id);
      if (shoppingListAutocompleteLayout == null) {
        break missingId;
      }

      id = R.id.shopping_list_relative_layout;
      ConstraintLayout shoppingListRelativeLayout = ViewBindings.findChildViewById(rootView, id);
      if (shoppingListRelativeLayout == null) {
        break missingId;
      }

      // Reached only when all eight lookups succeed.
      return new ShoppingListOneBinding((CoordinatorLayout) rootView, bannerRelativeLayout,
          etNewItem, etNewItemLayout, binding_linkedRetailer, linkedRetailerContainer, list,
          shoppingListAutocompleteLayout, shoppingListRelativeLayout);
    }
    // Runs only after a break; getResourceName gives the full package:type/entry name, so a layout
    // missing et_new_item fails with that entry's full name appended, and for the list the package
    // part is the platform's.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
