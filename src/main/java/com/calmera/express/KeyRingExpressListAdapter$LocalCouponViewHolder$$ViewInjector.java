/*
 * Binds one local coupon entry's views into a LocalCouponViewHolder. The title and image get click
 * listeners that call onClickCouponTitle and onClickCouponImage, while the business name, distance
 * and expiration text views are only assigned. The first two lookups use the same ids as the
 * coupon holder's binding, so both coupon layouts must define them. reset nulls all five fields.
 */
package com.calmera.express;

import android.view.View;

import butterknife.ButterKnife;

public class KeyRingExpressListAdapter$LocalCouponViewHolder$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final KeyRingExpressListAdapter.LocalCouponViewHolder target, Object source) {
        View view;
        view = finder.findRequiredView(source, 2131427827, "field 'titleTextView' and method 'onClickCouponTitle'");
        target.titleTextView = (android.widget.TextView) view;
        view.setOnClickListener(
            new View.OnClickListener() {
                @Override public void onClick(
                    android.view.View p0
                ) {
                    target.onClickCouponTitle();
                }
            });
        view = finder.findRequiredView(source, 2131427826, "field 'couponImageView' and method 'onClickCouponImage'");
        target.couponImageView = (android.widget.ImageView) view;
        view.setOnClickListener(
            new View.OnClickListener() {
                @Override public void onClick(
                    android.view.View p0
                ) {
                    target.onClickCouponImage();
                }
            });
        // These three views are only stored for the adapter to fill; this binding attaches no
        // handler to them.
        view = finder.findRequiredView(source, R.id.express_local_coupon_business_name, "field 'businessNameTextView'");
        target.businessNameTextView = (android.widget.TextView) view;
        view = finder.findRequiredView(source, R.id.express_local_coupon_distance, "field 'distanceTextView'");
        target.distanceTextView = (android.widget.TextView) view;
        view = finder.findRequiredView(source, R.id.express_local_coupon_expiration, "field 'expirationTextView'");
        target.expirationTextView = (android.widget.TextView) view;
    }

    /**
     * Listeners attached by inject stay in place; only the field references are dropped.
     */
    public static void reset(KeyRingExpressListAdapter.LocalCouponViewHolder target) {
        target.titleTextView = null;
        target.couponImageView = null;
        target.businessNameTextView = null;
        target.distanceTextView = null;
        target.expirationTextView = null;
    }
}
