/*
 * Reads the MyRetailer table. It offers a lookup by id and two ways to get the active rows: as
 * full objects, or as just their client retailer ids. Both are sorted by displayOrder ascending.
 */
package com.calmera.db;

import android.content.Context;

import com.calmera.db.entities.MyRetailer;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class MyRetailerDataSource extends OrmLiteDataSource<MyRetailer, Long> {

    public MyRetailerDataSource(Context context) {
        super(context, MyRetailer.class);
    }

    public MyRetailer findById(long id) {
        return getDao().queryForId(id);
    }

    /**
     * Active rows in ascending displayOrder.
     */
    public List<MyRetailer> findAllByActive() {
        List<MyRetailer> myRetailers = findAllBy(MyRetailer.FIELD_ACTIVE, true, MyRetailer.FIELD_DISPLAY_ORDER, true);
        // A failed query yields null from findAllBy, which is turned into an empty list here so
        // callers can iterate without a check.
        return myRetailers == null ? new ArrayList<MyRetailer>() : myRetailers;
    }

    /**
     * The client retailer ids of the active rows, in ascending displayOrder.
     */
    public List<Long> getActiveClientRetailerIds() throws SQLException {
        // Unlike findAllByActive, this method throws a SQLException from query building to the
        // caller instead of hiding it.
        List<Long> ids = new ArrayList<>();
        QueryBuilder<MyRetailer, Long> query = getDao().queryBuilder()
                .selectColumns(MyRetailer.FIELD_CLIENT_RETAILER_ID)
                .orderBy(MyRetailer.FIELD_DISPLAY_ORDER, true);
        query.where().eq(MyRetailer.FIELD_ACTIVE, true);
        // Only the clientRetailerId column is selected, so each row object is partial.
        for (MyRetailer myRetailer : getDao().query(query.prepare())) {
            ids.add(myRetailer.getClientRetailerId());
        }
        return ids;
    }
}
