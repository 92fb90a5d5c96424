/*
 * Looks up, upserts and deletes shopping list categories by server id. createOrUpdateByServerId
 * uses findByServerId to locate any existing local row first.
 */
package com.calmera.db;

import android.content.Context;
import android.util.Log;

import com.calmera.db.entities.ShoppingListCategory;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.sql.SQLException;

/**
 * Finds categories by server id for the older sync; close only delegates to OrmLiteDataSource.
 */
public class ShoppingListCategoryDataSource extends OrmLiteDataSource<ShoppingListCategory, Long> {

    public ShoppingListCategoryDataSource(Context context) {
        super(context, ShoppingListCategory.class);
    }

    @Override
    public void close() {
        super.close();
    }

    public ShoppingListCategory findByServerId(long serverId) {
        return findBy(ShoppingListCategory.FIELD_SERVER_ID, serverId);
    }

    /**
     * Upsert by serverId: an existing row with the same serverId is overwritten.
     */
    public ShoppingListCategory createOrUpdateByServerId(ShoppingListCategory shoppingListCategory) {
        ShoppingListCategory existingCategory = findByServerId(shoppingListCategory.getServerId());
        // Copying the local id onto the incoming object makes createOrUpdate overwrite that row
        // instead of inserting a second category with the same server id. When no row exists, the
        // object's own id is kept.
        if (existingCategory != null)
            shoppingListCategory.setId(existingCategory.getId());
        getDao().createOrUpdate(shoppingListCategory);
        return shoppingListCategory;
    }

    public void deleteByServerId(long serverId) {
        try {
            DeleteBuilder<ShoppingListCategory, Long> categories = getDao().deleteBuilder();
            categories.where().eq(ShoppingListCategory.FIELD_SERVER_ID, serverId);
            // A failure is logged and swallowed, so the caller cannot tell whether any rows were
            // removed.
            categories.delete();
        } catch (SQLException e) {
            Log.e("ShoppingListCategoryDataSource", "deleteByServerId failed", e);
        }
    }
}
