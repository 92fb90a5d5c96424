/*
 * Tracks trending retailers by page, with a soft-delete flag. After markAllAsDeleted flags every
 * row, getAllNonDeletedIds and getMaxPage find nothing until rows are stored again.
 * deleteAllWithPage removes one page's rows outright, whether or not they are flagged.
 */
package com.calmera.db;

import android.content.Context;

import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.calmera.db.entities.TrendingRetailer;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class TrendingRetailersDataSource extends OrmLiteDataSource<TrendingRetailer, Long> {

    public TrendingRetailersDataSource(Context context) {
        super(context, TrendingRetailer.class);
    }

    public List<Long> getAllNonDeletedIds() throws SQLException {
        List<Long> data = new ArrayList<>();

        // Only _id is selected, so the returned entities carry just their ids. Sorting by page and
        // then displayOrder gives the ids in page order.
        QueryBuilder<TrendingRetailer, Long> query = getDao().queryBuilder().selectColumns("_id").orderBy("page", true).orderBy("displayOrder", true);
        query.where().eq("deleted", false);

        List<TrendingRetailer> nonDeletedRetailers = getDao().query(query.prepare());

        for (TrendingRetailer retailer : nonDeletedRetailers) {
            data.add(retailer.getId());
        }

        return data;
    }

    public int getMaxPage() throws SQLException {
        // queryForFirst adds LIMIT 1 itself (a second LIMIT is a syntax error on Android)
        QueryBuilder<TrendingRetailer, Long> query = getDao().queryBuilder().selectColumns("page").orderBy("page", false);
        query.where().eq("deleted", false);

        TrendingRetailer retailer = getDao().queryForFirst(query.prepare());

        // With no undeleted rows, the highest page is reported as 0.
        if (retailer == null) {
            return 0;
        }

        return retailer.getPage();
    }

    public void deleteAllWithPage(int page) throws SQLException {
        DeleteBuilder<TrendingRetailer, Long> deleteBuilder = getDao().deleteBuilder();
        deleteBuilder.where().eq("page", page);
        deleteBuilder.delete();
    }

    public void markAllAsDeleted() throws SQLException {
        UpdateBuilder<TrendingRetailer, Long> updateBuilder = getDao().updateBuilder();
        updateBuilder.updateColumnValue("deleted", true);
        // There is no where clause, so every row in the table is flagged, including rows already
        // marked deleted.
        updateBuilder.update();
    }
}
