/*
 * Binds the generic ORMLite data source to the RetailerSaleMetaData entity with a Long key and
 * adds no queries of its own.
 */
package com.calmera.db;

import android.content.Context;

import com.calmera.db.entities.RetailerSaleMetaData;

public class RetailerSaleMetaDataDataSource extends OrmLiteDataSource<RetailerSaleMetaData, Long> {

    public RetailerSaleMetaDataDataSource(Context context) {
        super(context, RetailerSaleMetaData.class);
    }

}
