package com.calmera.db;

import android.content.Context;

import com.calmera.db.entities.Retailer;

/**
 * Data source of the keyring.db `retailers` table (the older programs_retailers.db one is
 * RetailerDataSource).
 */
public class RetailerEntityDataSource extends OrmLiteDataSource<Retailer, Long> {

    public RetailerEntityDataSource(Context context) {
        super(context, Retailer.class);
    }

    public Retailer findById(long id) {
        return getDao().queryForId(id);
    }
}
