package com.calmera.db;

import android.content.Context;

import com.j256.ormlite.stmt.DeleteBuilder;
import com.calmera.db.entities.RetailerSalePin;

import java.sql.SQLException;

public class RetailerSalePinDataSource extends OrmLiteDataSource<RetailerSalePin, Long> {

    public RetailerSalePinDataSource(Context context) {
        super(context, RetailerSalePin.class);
    }

    // Deletes all RetailerSalePins with a retailerId equal to that given
    // Returns the number of rows affected
    public int deleteAllWithRetailerId(long retailerServerId) throws SQLException {
        DeleteBuilder<RetailerSalePin, Long> deleteBuilder = getDao().deleteBuilder();
        deleteBuilder.where().eq("retailerId", retailerServerId);
        return deleteBuilder.delete();
    }
    
}
