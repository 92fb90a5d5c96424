package com.calmera.db;

import android.content.Context;

import com.calmera.db.entities.Coupon;
import com.j256.ormlite.stmt.DeleteBuilder;

import org.joda.time.DateTime;

import java.sql.SQLException;
import java.util.List;

public class CouponDataSource extends OrmLiteDataSource<Coupon, Long> {

    public CouponDataSource(Context context) {
        super(context, Coupon.class);
    }

    public List<Coupon> findAllByClientRetailerId(long clientRetailerId) {
        return findAllBy(Coupon.FIELD_CLIENT_RETAILER_ID, clientRetailerId);
    }

    /**
     * Deletes the coupons that expire before the given time; coupons without an expiry stay.
     * Returns the number of rows deleted.
     */
    public int deleteExpiredBeforeDate(DateTime expirationDate) throws SQLException {
        DeleteBuilder<Coupon, Long> deleteBuilder = getDao().deleteBuilder();
        deleteBuilder.where().lt(Coupon.FIELD_EXPIRES, expirationDate);
        return deleteBuilder.delete();
    }
}
