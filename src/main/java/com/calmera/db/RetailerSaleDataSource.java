/*
 * Gives RetailerSale rows the inherited ORMLite data-source operations, plus a lookup by key and a
 * bulk soft delete.
 */
package com.calmera.db;

import android.content.Context;

import com.calmera.db.entities.RetailerSale;
import com.j256.ormlite.stmt.UpdateBuilder;

import java.sql.SQLException;

public class RetailerSaleDataSource extends OrmLiteDataSource<RetailerSale, Long> {

    public RetailerSaleDataSource(Context context) {
        super(context, RetailerSale.class);
    }

    public RetailerSale findById(long id) {
        // Returns null when no row has this id, as ORMLite's queryForId does.
        return getDao().queryForId(id);
    }

    /**
     * Flags every sale as deleted; the rows stay in the table.
     */
    public void markAllAsDeleted() throws SQLException {
        // There is no where clause, so the update touches every row of the table; the count of
        // changed rows is dropped.
        UpdateBuilder<RetailerSale, Long> updateBuilder = getDao().updateBuilder();
        updateBuilder.updateColumnValue(RetailerSale.FIELD_DELETED, true);
        updateBuilder.update();
    }
}
