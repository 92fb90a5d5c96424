/*
 * Lists and soft-deletes a retailer's sale pages, which have String keys. markAsDeleted only sets
 * the deleted flag, and getRetailerSalePages then filters those rows out along with inactive ones.
 */
package com.calmera.db;

import android.content.Context;

import com.j256.ormlite.stmt.UpdateBuilder;
import com.calmera.db.entities.RetailerSalePage;
import com.calmera.utilities.ListUtils;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RetailerSalePageDataSource extends OrmLiteDataSource<RetailerSalePage, String> {

    public RetailerSalePageDataSource(Context context) {
        super(context, RetailerSalePage.class);
    }

    public List<RetailerSalePage> getRetailerSalePages(long retailerId) {
        Map<String, Object> propertyEqualityConstraints = new HashMap<>();
        propertyEqualityConstraints.put("retailerId", retailerId);
        propertyEqualityConstraints.put("active", true);
        propertyEqualityConstraints.put("deleted", false);

        // Pages come back sorted on displayOrder.
        return ListUtils.nonNullList(findAllBy(propertyEqualityConstraints, "displayOrder", true));
    }

    public void markAsDeleted(long retailerServerId) throws SQLException {
        UpdateBuilder<RetailerSalePage, String> salePages = getDao().updateBuilder();
        // One UPDATE flags every page of the retailer, and the rows stay in the table.
        salePages.updateColumnValue("deleted", true);
        salePages.where().eq("retailerId", retailerServerId);
        salePages.update();
    }
    
}
