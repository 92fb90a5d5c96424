/*
 * Stores per-retailer sale flags in retailer_sale_meta_data, keyed by a caller-supplied retailerId
 * rather than a generated id, so there is at most one row, holding the favorite flag, per retailer
 * id. Its column names are private, unlike the other entities.
 */
package com.calmera.db.entities;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = RetailerSaleMetaData.TABLE_NAME)
public class RetailerSaleMetaData {

    private static final String COLUMN_RETAILER_ID = "retailerId";

    private static final String COLUMN_FAVORITE = "favorite";

    public static final String TABLE_NAME = "retailer_sale_meta_data";

    @DatabaseField(columnName = COLUMN_RETAILER_ID, id = true)
    private long retailerId;

    @DatabaseField(columnName = COLUMN_FAVORITE)
    private boolean favorite;

    public long getRetailerId() {
        return retailerId;
    }

    public void setRetailerId(long retailerId) {
        this.retailerId = retailerId;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }
}
