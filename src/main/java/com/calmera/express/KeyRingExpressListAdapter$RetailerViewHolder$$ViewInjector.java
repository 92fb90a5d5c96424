/*
 * Connects the views of a retailer row to a RetailerViewHolder and turns clicks into calls on that
 * holder. The header and footer toggle collapsing, the address opens the map and the notification
 * button flips interest. The circulars description and the two circular images open circulars, and
 * the card button opens the card. Every lookup goes through findRequiredView, so the retailer
 * layout must contain each id, and reset nulls the eighteen stored fields while leaving the
 * listeners on their views.
 */
package com.calmera.express;

import android.view.View;

import butterknife.ButterKnife;

public class KeyRingExpressListAdapter$RetailerViewHolder$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final KeyRingExpressListAdapter.RetailerViewHolder target, Object source) {
        View view;
        // The header image is both stored and clickable; its listener calls onClickHeader, which
        // the holder turns into a collapse toggle.
        view = finder.findRequiredView(source, R.id.express_retailer_action_group_header_image, "field 'headerImageView' and method 'onClickHeader'");
        target.headerImageView = (android.widget.ImageView) view;
        view.setOnClickListener(
            new View.OnClickListener() {
                @Override public void onClick(
                    android.view.View p0
                ) {
                    target.onClickHeader();
                }
            });
        view = finder.findRequiredView(source, R.id.express_retailer_action_group_header_retailer_logo, "field 'logoImageView'");
        target.logoImageView = (android.widget.ImageView) view;
        // mapContainer is a FrameLayout because the adapter gives it a fresh id and adds a map
        // fragment into it when the row is first inflated.
        view = finder.findRequiredView(source, R.id.mapcontainer, "field 'mapContainer'");
        target.mapContainer = (android.widget.FrameLayout) view;
        view = finder.findRequiredView(source, R.id.express_retailer_action_group_header_retailer_distance, "field 'retailerDistance'");
        target.retailerDistance = (android.widget.TextView) view;
        // A tap on the address text calls onClickMap, including when the adapter shows its fixed
        // placeholder text because the retailer has no address.
        view = finder.findRequiredView(source, R.id.express_retailer_action_group_retailer_address, "field 'retailerAddress' and method 'onClickMap'");
        target.retailerAddress = (android.widget.TextView) view;
        view.setOnClickListener(
            new View.OnClickListener() {
                @Override public void onClick(
                    android.view.View p0
                ) {
                    target.onClickMap();
                }
            });
        // The notification button is stored so the adapter can swap its icon after each interest
        // toggle.
        view = finder.findRequiredView(source, R.id.express_retailer_action_group_header_retailer_notification_button, "field 'notificationButton' and method 'onClickNotificationButton'");
        target.notificationButton = (android.widget.ImageButton) view;
        view.setOnClickListener(
            new View.OnClickListener() {
                @Override public void onClick(
                    android.view.View p0
                ) {
                    target.onClickNotificationButton();
                }
            });
        // The card and circulars containers are kept as plain View fields because the adapter only
        // changes their visibility.
        view = finder.findRequiredView(source, R.id.express_retailer_action_group_card_action_container, "field 'cardActionView'");
        target.cardActionView = view;
        view = finder.findRequiredView(source, R.id.express_retailer_action_group_circulars_action_container, "field 'circularsActionView'");
        target.circularsActionView = view;
        // The description text also acts as the link to the full circular list, through
        // onClickShowMoreCirculars.
        view = finder.findRequiredView(source, R.id.express_retailer_action_group_circulars_action_description, "field 'circularsActionDescription' and method 'onClickShowMoreCirculars'");
        target.circularsActionDescription = (android.widget.TextView) view;
        view.setOnClickListener(
            new View.OnClickListener() {
                @Override public void onClick(
                    android.view.View p0
                ) {
                    target.onClickShowMoreCirculars();
                }
            });
        // The two circular images are fixed slots: image 1 calls OnClickCircular1 and image 2
        // calls OnClickCircular2, which pass index 0 and 1 to the adapter.
        view = finder.findRequiredView(source, R.id.circular_image_1, "field 'circularImage1' and method 'OnClickCircular1'");
        target.circularImage1 = (android.widget.ImageView) view;
        view.setOnClickListener(
            new View.OnClickListener() {
                @Override public void onClick(
                    android.view.View p0
                ) {
                    target.OnClickCircular1();
                }
            });
        view = finder.findRequiredView(source, R.id.circular_image_2, "field 'circularImage2' and method 'OnClickCircular2'");
        target.circularImage2 = (android.widget.ImageView) view;
        view.setOnClickListener(
            new View.OnClickListener() {
                @Override public void onClick(
                    android.view.View p0
                ) {
                    target.OnClickCircular2();
                }
            });
        // The two expiration labels only display text; no listener is attached to them.
        view = finder.findRequiredView(source, R.id.circular_1_expriration, "field 'circularExpriration1'");
        target.circularExpriration1 = (android.widget.TextView) view;
        view = finder.findRequiredView(source, R.id.circular_2_expriration, "field 'circularExpriration2'");
        target.circularExpriration2 = (android.widget.TextView) view;
        // couponsActionView wraps the whole coupon area, while couponsView is the ViewGroup the
        // adapter empties and refills with one child per coupon.
        view = finder.findRequiredView(source, R.id.express_retailer_action_group_coupons_action_container, "field 'couponsActionView'");
        target.couponsActionView = (android.view.ViewGroup) view;
        view = finder.findRequiredView(source, R.id.express_retailer_action_group_coupons_view, "field 'couponsView'");
        target.couponsView = (android.view.ViewGroup) view;
        // The body is the part the adapter hides when the group is collapsed.
        view = finder.findRequiredView(source, R.id.express_retailer_action_group_body, "field 'retailerActionGroupBody'");
        target.retailerActionGroupBody = view;
        // numberOfItemsView and expandCollapseButton share their ids with the shopping list and
        // local coupons bindings, so all three layouts must define them.
        view = finder.findRequiredView(source, R.id.express_action_group_number_of_items_view, "field 'numberOfItemsView'");
        target.numberOfItemsView = (android.widget.TextView) view;
        view = finder.findRequiredView(source, R.id.express_action_group_expand_collapse_button, "field 'expandCollapseButton'");
        target.expandCollapseButton = (android.widget.ImageView) view;
        // The footer and the card button are looked up only to attach listeners and have no
        // fields.
        view = finder.findRequiredView(source, 2131427852, "method 'onClickFooter'");
        view.setOnClickListener(
            new View.OnClickListener() {
                @Override public void onClick(
                    android.view.View p0
                ) {
                    target.onClickFooter();
                }
            });
        view = finder.findRequiredView(source, R.id.express_retailer_action_group_card_button, "method 'onClickOpenCardButton'");
        view.setOnClickListener(
            new View.OnClickListener() {
                @Override public void onClick(
                    android.view.View p0
                ) {
                    target.onClickOpenCardButton();
                }
            });
    }

    /**
     * Clearing these fields does not remove the click listeners, which still point at the holder.
     */
    public static void reset(KeyRingExpressListAdapter.RetailerViewHolder target) {
        target.headerImageView = null;
        target.logoImageView = null;
        target.mapContainer = null;
        target.retailerDistance = null;
        target.retailerAddress = null;
        target.notificationButton = null;
        target.cardActionView = null;
        target.circularsActionView = null;
        target.circularsActionDescription = null;
        target.circularImage1 = null;
        target.circularImage2 = null;
        target.circularExpriration1 = null;
        target.circularExpriration2 = null;
        target.couponsActionView = null;
        target.couponsView = null;
        target.retailerActionGroupBody = null;
        target.numberOfItemsView = null;
        target.expandCollapseButton = null;
    }
}
