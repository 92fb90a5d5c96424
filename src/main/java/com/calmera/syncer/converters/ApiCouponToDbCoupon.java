/*
 * Maps an API coupon to a new database Coupon entity, copying id, active flag, retailer id, title,
 * description, fine print, expiry and image URL. The static convert wraps a new instance's call
 * for callers outside RxJava.
 */
package com.calmera.syncer.converters;

import com.calmera.api.models.Coupon;

import rx.functions.Func1;

public class ApiCouponToDbCoupon implements Func1<Coupon, com.calmera.db.entities.Coupon> {

    public static com.calmera.db.entities.Coupon convert(final Coupon apiCoupon) {
        return new ApiCouponToDbCoupon().call(apiCoupon);
    }

    @Override
    public com.calmera.db.entities.Coupon call(final Coupon apiCoupon) {
        final com.calmera.db.entities.Coupon coupon = new com.calmera.db.entities.Coupon();
        coupon.setId(apiCoupon.id);
        coupon.setActive(apiCoupon.active);
        coupon.setRetailerId(apiCoupon.retailer_id);
        coupon.setTitle(apiCoupon.title);
        coupon.setDescription(apiCoupon.description);
        coupon.setFinePrint(apiCoupon.fine_print);
        coupon.setExpires(apiCoupon.expires);
        coupon.setImageUrl(apiCoupon.image_url);

        return coupon;
    }
}
