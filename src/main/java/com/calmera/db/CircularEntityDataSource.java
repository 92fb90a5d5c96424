package com.calmera.db;

import android.content.Context;

import com.calmera.db.entities.Circular;
import com.j256.ormlite.stmt.DeleteBuilder;

import org.joda.time.DateTime;

import java.sql.SQLException;
import java.util.List;

/**
 * Data source of the keyring.db `circulars` table (CircularDataSource is the older circulars feed).
 */
public class CircularEntityDataSource extends OrmLiteDataSource<Circular, Long> {

    public CircularEntityDataSource(Context context) {
        super(context, Circular.class);
    }

    public Circular findById(long id) {
        return getDao().queryForId(id);
    }

    public List<Circular> findAllByClientRetailerId(long clientRetailerId) {
        return findAllBy(Circular.FIELD_CLIENT_RETAILER_ID, clientRetailerId);
    }

    /**
     * Deletes the circulars that expire before the given time; circulars without an expiry stay.
     * Returns the number of rows deleted.
     */
    public int deleteExpiredBeforeDate(DateTime expirationDate) throws SQLException {
        DeleteBuilder<Circular, Long> deleteBuilder = getDao().deleteBuilder();
        deleteBuilder.where().lt(Circular.FIELD_EXPIRES, expirationDate);
        return deleteBuilder.delete();
    }
}
