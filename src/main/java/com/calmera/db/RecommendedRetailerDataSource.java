/*
 * Gives a RecommendedRetailer entity with long keys the shared ORMLite data-source operations,
 * adding nothing of its own.
 */
package com.calmera.db;

import android.content.Context;

import com.calmera.db.entities.RecommendedRetailer;

public class RecommendedRetailerDataSource extends OrmLiteDataSource<RecommendedRetailer, Long> {

    public RecommendedRetailerDataSource(Context context) {
        super(context, RecommendedRetailer.class);
    }
}
