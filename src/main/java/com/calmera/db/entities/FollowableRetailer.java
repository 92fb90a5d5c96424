/*
 * Maps the followable_retailers table, whose only column is a client-retailer id.
 */
package com.calmera.db.entities;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = FollowableRetailer.TABLE_NAME)
public class FollowableRetailer {

    public static final String TABLE_NAME = "followable_retailers";

    public static final String FIELD_CLIENT_RETAILER_ID = "clientRetailerId";

    /**
     * This single column is also the caller-set primary key, so the table holds each id at most
     * once.
     */
    @DatabaseField(columnName = FIELD_CLIENT_RETAILER_ID, id = true)
    private long clientRetailerId;

    public long getClientRetailerId() {
        return clientRetailerId;
    }

    public void setClientRetailerId(long clientRetailerId) {
        this.clientRetailerId = clientRetailerId;
    }
}
