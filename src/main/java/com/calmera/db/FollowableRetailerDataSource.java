/*
 * Looks up FollowableRetailer rows by primary key. The key is passed as clientRetailerId, and the
 * result is null when no row matches.
 */
package com.calmera.db;

import android.content.Context;

import com.calmera.db.entities.FollowableRetailer;

public class FollowableRetailerDataSource extends OrmLiteDataSource<FollowableRetailer, Long> {

    public FollowableRetailerDataSource(Context context) {
        super(context, FollowableRetailer.class);
    }

    public FollowableRetailer findById(long clientRetailerId) {
        return getDao().queryForId(clientRetailerId);
    }
}
