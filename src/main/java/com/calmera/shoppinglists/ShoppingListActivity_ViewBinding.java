/*
 * Butter Knife binding for ShoppingListActivity. The constructor looks up eight views by resource
 * id under a root view and stores each in the matching activity field. unbind sets those fields
 * back to null. Construction must come after the activity's layout is set, because every lookup is
 * required.
 */
package com.calmera.shoppinglists;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralnebex.kring.google.zxing.client.android.R;

public class ShoppingListActivity_ViewBinding implements Unbinder {
  private ShoppingListActivity target;

  /**
   * Uses the window's decor view as the root, so the whole activity layout is searched.
   */
  public ShoppingListActivity_ViewBinding(ShoppingListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ShoppingListActivity_ViewBinding(ShoppingListActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when a view is missing or of the wrong type, and the quoted
    // field name goes into that error message.
    target.autocompleteLayout = Utils.findRequiredViewAsType(source, R.id.shopping_list_autocomplete_layout, "field 'autocompleteLayout'", LinearLayout.class);
    target.addItemTextView = Utils.findRequiredViewAsType(source, R.id.et_new_item, "field 'addItemTextView'", TextView.class);
    target.bannerRelativeLayout = Utils.findRequiredViewAsType(source, R.id.banner_relative_layout, "field 'bannerRelativeLayout'", RelativeLayout.class);
    // The list is found by the platform id android.R.id.list rather than an app id.
    target.listView = Utils.findRequiredViewAsType(source, android.R.id.list, "field 'listView'", ListView.class);
    target.linkedRetailer = Utils.findRequiredViewAsType(source, R.id.linked_retailer, "field 'linkedRetailer'", LinearLayout.class);
    target.linkedRetailerContainer = Utils.findRequiredViewAsType(source, R.id.linked_retailer_container, "field 'linkedRetailerContainer'", LinearLayout.class);
    target.linkedRetailerLogo = Utils.findRequiredViewAsType(source, R.id.retailer_card_mini_logo, "field 'linkedRetailerLogo'", ImageView.class);
    target.linkedRetailerName = Utils.findRequiredViewAsType(source, R.id.retailer_card_mini_name, "field 'linkedRetailerName'", TextView.class);
  }

  @Override
  public void unbind() {
    ShoppingListActivity target = this.target;
    // A second unbind fails here. target is cleared before the fields, so this binding cannot be
    // reused.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.autocompleteLayout = null;
    target.addItemTextView = null;
    target.bannerRelativeLayout = null;
    target.listView = null;
    target.linkedRetailer = null;
    target.linkedRetailerContainer = null;
    target.linkedRetailerLogo = null;
    target.linkedRetailerName = null;
  }
}
