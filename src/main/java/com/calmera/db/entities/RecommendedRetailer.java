/*
 * Maps the recommended_retailers table, whose only column, clientRetailerId, is also its primary
 * key, so each value can appear at most once; the column name matches the clientRetailerId column
 * of Retailer.
 */
package com.calmera.db.entities;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = RecommendedRetailer.TABLE_NAME)
public class RecommendedRetailer {

    public static final String FIELD_CLIENT_RETAILER_ID = "clientRetailerId";

    public static final String TABLE_NAME = "recommended_retailers";

    @DatabaseField(columnName = RecommendedRetailer.FIELD_CLIENT_RETAILER_ID, id = true)
    private long clientRetailerId;

    public long getClientRetailerId() {
        return clientRetailerId;
    }

    public void setClientRetailerId(long clientRetailerId) {
        this.clientRetailerId = clientRetailerId;
    }
}
