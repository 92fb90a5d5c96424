/*
 * Binds a coupon row's title text view and image view into a CouponViewHolder, and sends a click
 * on either one to the holder's matching click method; reset drops both field references again.
 */
package com.calmera.express;

import android.view.View;

import butterknife.ButterKnife;

public class KeyRingExpressListAdapter$CouponViewHolder$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final KeyRingExpressListAdapter.CouponViewHolder target, Object source) {
        View view;
        // findRequiredView fails with the given description when the id is missing from source, so
        // both listed views must exist in the inflated coupon layout.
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
    }

    /**
     * Only the fields are cleared; the click listeners set by inject stay on their views and still
     * point at the holder.
     */
    public static void reset(KeyRingExpressListAdapter.CouponViewHolder target) {
        target.titleTextView = null;
        target.couponImageView = null;
    }
}
