/*
 * Reads the ClientRetailer table through the shared DAO. It offers a lookup by primary key, which
 * returns null when the row is absent, and a list of every stored id taken from a query that
 * selects only that column.
 */
package com.calmera.db;

import android.content.Context;
import android.util.Log;

import com.calmera.db.entities.ClientRetailer;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class ClientRetailerDataSource extends OrmLiteDataSource<ClientRetailer, Long> {
    private static final String TAG = "ClientRetailerDataSource";

    public ClientRetailerDataSource(Context context) {
        super(context, ClientRetailer.class);
    }

    public ClientRetailer findById(long id) {
        return getDao().queryForId(id);
    }

    /**
     * Only _id is selected; an error gives an empty list.
     */
    public List<Long> getAllClientRetailerIds() {
        List<Long> ids = new ArrayList<>();
        try {
            // The rows that come back are partial ClientRetailer objects; only getId() is read
            // from them.
            QueryBuilder<ClientRetailer, Long> query = getDao().queryBuilder().selectColumns(ClientRetailer.FIELD_ID);
            for (ClientRetailer clientRetailer : getDao().query(query.prepare())) {
                ids.add(clientRetailer.getId());
            }
        } catch (SQLException e) {
            Log.e(TAG, "getAllClientRetailerIds failed", e);
        }
        return ids;
    }
}
