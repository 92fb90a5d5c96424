/*
 * Converts API coupons into database coupons and ties each one to a client retailer id before
 * saving it. The list overload delegates each element to the single-coupon overload.
 */
package com.calmera.syncer.syncers;

import com.calmera.db.KeyRingDatabase;
import com.calmera.db.entities.Coupon;
import com.calmera.syncer.converters.ApiCouponToDbCoupon;

import java.util.List;

public class CouponSyncer {

    private final KeyRingDatabase keyRingDatabase;

    public CouponSyncer(KeyRingDatabase keyRingDatabase) {
        this.keyRingDatabase = keyRingDatabase;
    }

    /**
     * A null coupon returns null and saves nothing. Otherwise it returns the entity handed to
     * createOrUpdate.
     */
    public Coupon sync(com.calmera.api.models.Coupon coupon, long clientRetailerId) {
        if (coupon == null) {
            return null;
        }

        Coupon dbCoupon = ApiCouponToDbCoupon.convert(coupon);
        dbCoupon.setClientRetailerId(clientRetailerId);
        keyRingDatabase.createOrUpdate(dbCoupon);

        return dbCoupon;
    }

    /**
     * A null list does nothing. Null elements are skipped one by one rather than stopping the
     * loop.
     */
    public void sync(List<com.calmera.api.models.Coupon> coupons, long clientRetailerId) {
        if (coupons == null) {
            return;
        }

        for (com.calmera.api.models.Coupon coupon : coupons) {
            sync(coupon, clientRetailerId);
        }
    }
}
