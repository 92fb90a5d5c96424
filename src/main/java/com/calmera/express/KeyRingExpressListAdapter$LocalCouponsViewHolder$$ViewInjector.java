/*
 * Wires a local coupons section row into a LocalCouponsViewHolder: the title, the header image,
 * the container that receives one child view per coupon, the item count text and the
 * expand/collapse icon. Header and footer clicks both call into the holder, whose handlers toggle
 * the section's collapsed state through the adapter. reset nulls the five stored fields.
 */
package com.calmera.express;

import android.view.View;

import butterknife.ButterKnife;

public class KeyRingExpressListAdapter$LocalCouponsViewHolder$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final KeyRingExpressListAdapter.LocalCouponsViewHolder target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.express_action_group_section_text_view, "field 'titleTextView'");
        target.titleTextView = (android.widget.TextView) view;
        view = finder.findRequiredView(source, R.id.express_local_coupons_header_image, "field 'headerImage' and method 'onClickHeader'");
        target.headerImage = (android.widget.ImageView) view;
        view.setOnClickListener(
            new View.OnClickListener() {
                @Override public void onClick(
                    android.view.View p0
                ) {
                    target.onClickHeader();
                }
            });
        // localCoupons is typed ViewGroup because the adapter removes and adds one child view per
        // coupon in it on every bind.
        view = finder.findRequiredView(source, R.id.express_local_coupons_local_coupons, "field 'localCoupons'");
        target.localCoupons = (android.view.ViewGroup) view;
        view = finder.findRequiredView(source, R.id.express_action_group_number_of_items_view, "field 'numberOfItemsView'");
        target.numberOfItemsView = (android.widget.TextView) view;
        view = finder.findRequiredView(source, R.id.express_action_group_expand_collapse_button, "field 'expandCollapseButton'");
        target.expandCollapseButton = (android.widget.ImageView) view;
        // The footer is looked up only to attach its listener; no field keeps it, so reset has
        // nothing to clear for it.
        view = finder.findRequiredView(source, 2131427832, "method 'onClickFooter'");
        view.setOnClickListener(
            new View.OnClickListener() {
                @Override public void onClick(
                    android.view.View p0
                ) {
                    target.onClickFooter();
                }
            });
    }

    public static void reset(KeyRingExpressListAdapter.LocalCouponsViewHolder target) {
        target.titleTextView = null;
        target.headerImage = null;
        target.localCoupons = null;
        target.numberOfItemsView = null;
        target.expandCollapseButton = null;
    }
}
