/*
 * Reads and soft-deletes a retailer's sale index pages through the ORMLite DAO supplied by
 * OrmLiteDataSource. markAsDeleted only sets the deleted flag. Both read paths keep only rows that
 * are active and not deleted, so a page hidden this way drops out of the list and the per-type
 * count while its row stays in the table.
 */
package com.calmera.db;

import android.content.Context;

import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.calmera.db.entities.RetailerSaleIndexPage;
import com.calmera.utilities.ListUtils;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RetailerSaleIndexPageDataSource extends OrmLiteDataSource<RetailerSaleIndexPage, Long> {

    public RetailerSaleIndexPageDataSource(Context context) {
        super(context, RetailerSaleIndexPage.class);
    }

    public List<RetailerSaleIndexPage> getRetailerSaleIndexPages(long retailerId) {
        Map<String, Object> propertyEqualityConstraints = new HashMap<>();
        propertyEqualityConstraints.put("retailerId", retailerId);
        propertyEqualityConstraints.put("active", true);
        propertyEqualityConstraints.put("deleted", false);

        // Only rows matching all three constraints come back, sorted on displayOrder.
        return ListUtils.nonNullList(findAllBy(propertyEqualityConstraints, "displayOrder", true));
    }

    public void markAsDeleted(long retailerServerId) throws SQLException {
        UpdateBuilder<RetailerSaleIndexPage, Long> indexPages = getDao().updateBuilder();
        // One UPDATE flags every page of that retailer, and no row is removed.
        indexPages.updateColumnValue("deleted", true);
        indexPages.where().eq("retailerId", retailerServerId);
        indexPages.update();
    }

    public long getNumberOfType(long retailerId, String type) {
        try {
            // Example: two active, undeleted pages of type "x" plus one deleted page of that type
            // give a count of 2.
            Where<RetailerSaleIndexPage, Long> query = getDao().queryBuilder().where().eq("retailerId", retailerId)
                    .and().eq("type", type).and().eq("deleted", false).and().eq("active", true);
            return query.countOf();
        } catch (SQLException e) {
            // Treat a failed count as no pages of this type
        }
        return 0;
    }
    
}
