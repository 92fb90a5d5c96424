/*
 * Binds a shopping list section row to a ShoppingListViewHolder: the section and list titles, the
 * count of open items, four thumbnail slots, the item count, the expand/collapse icon and the
 * body. Clicks on the header image and on the footer both lead to the holder's collapse toggle. A
 * click on the body calls onClickShoppingList, which passes the holder's stored list index to the
 * adapter. reset nulls the eleven stored fields.
 */
package com.calmera.express;

import android.view.View;

import butterknife.ButterKnife;

public class KeyRingExpressListAdapter$ShoppingListViewHolder$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final KeyRingExpressListAdapter.ShoppingListViewHolder target, Object source) {
        View view;
        // The section title uses the id that the text and local coupons bindings bind to
        // titleTextView; here the field is named sectionTextView.
        view = finder.findRequiredView(source, R.id.express_action_group_section_text_view, "field 'sectionTextView'");
        target.sectionTextView = (android.widget.TextView) view;
        view = finder.findRequiredView(source, R.id.express_shopping_list_action_group_header_image, "field 'headerImage' and method 'onClickHeader'");
        target.headerImage = (android.widget.ImageView) view;
        view.setOnClickListener(
            new View.OnClickListener() {
                @Override public void onClick(
                    android.view.View p0
                ) {
                    target.onClickHeader();
                }
            });
        // The whole body is clickable and is stored as a plain View, because the adapter only
        // toggles its visibility.
        view = finder.findRequiredView(source, R.id.express_shopping_list_action_group_shopping_list_action_group_body, "field 'shoppingListActionGroupBody' and method 'onClickShoppingList'");
        target.shoppingListActionGroupBody = view;
        view.setOnClickListener(
            new View.OnClickListener() {
                @Override public void onClick(
                    android.view.View p0
                ) {
                    target.onClickShoppingList();
                }
            });
        // The list title and the open-item count are emptied and then refilled by the adapter on
        // each bind.
        view = finder.findRequiredView(source, R.id.express_shopping_list_action_group_list_name_text_view, "field 'listTitleTextView'");
        target.listTitleTextView = (android.widget.TextView) view;
        view = finder.findRequiredView(source, R.id.express_shopping_list_action_group_items_general_text_view, "field 'numberOfItemsLeftTextView'");
        target.numberOfItemsLeftTextView = (android.widget.TextView) view;
        // The four thumbnail slots are filled in order from the list's item thumbnails, and any
        // slot without a thumbnail is cleared.
        view = finder.findRequiredView(source, R.id.express_shopping_list_action_group_item_image_1, "field 'shoppingListItemImage1'");
        target.shoppingListItemImage1 = (android.widget.ImageView) view;
        view = finder.findRequiredView(source, R.id.express_shopping_list_action_group_item_image_2, "field 'shoppingListItemImage2'");
        target.shoppingListItemImage2 = (android.widget.ImageView) view;
        view = finder.findRequiredView(source, R.id.express_shopping_list_action_group_item_image_3, "field 'shoppingListItemImage3'");
        target.shoppingListItemImage3 = (android.widget.ImageView) view;
        view = finder.findRequiredView(source, R.id.express_shopping_list_action_group_item_image_4, "field 'shoppingListItemImage4'");
        target.shoppingListItemImage4 = (android.widget.ImageView) view;
        // Count text and expand/collapse icon use the same ids as in the retailer and local
        // coupons bindings.
        view = finder.findRequiredView(source, R.id.express_action_group_number_of_items_view, "field 'numberOfItemsView'");
        target.numberOfItemsView = (android.widget.TextView) view;
        view = finder.findRequiredView(source, R.id.express_action_group_expand_collapse_button, "field 'expandCollapseButton'");
        target.expandCollapseButton = (android.widget.ImageView) view;
        // The footer has no field; it only forwards clicks to onClickFooter.
        view = finder.findRequiredView(source, 2131427860, "method 'onClickFooter'");
        view.setOnClickListener(
            new View.OnClickListener() {
                @Override public void onClick(
                    android.view.View p0
                ) {
                    target.onClickFooter();
                }
            });
    }

    /**
     * Listeners set in inject remain on the views after these fields are cleared.
     */
    public static void reset(KeyRingExpressListAdapter.ShoppingListViewHolder target) {
        target.sectionTextView = null;
        target.headerImage = null;
        target.shoppingListActionGroupBody = null;
        target.listTitleTextView = null;
        target.numberOfItemsLeftTextView = null;
        target.shoppingListItemImage1 = null;
        target.shoppingListItemImage2 = null;
        target.shoppingListItemImage3 = null;
        target.shoppingListItemImage4 = null;
        target.numberOfItemsView = null;
        target.expandCollapseButton = null;
    }
}
