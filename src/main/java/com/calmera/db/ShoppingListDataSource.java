/*
 * Creates, queries, timestamps and deletes shopping lists through the ORMLite DAO. Lists created
 * here start dirty and active, and getDirty returns such rows later. getAllActive,
 * getAllActiveServerIds and findByRetailerId filter on the active flag. The server-id query and
 * delete work on serverId rather than the local _id key.
 */
package com.calmera.db;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.dao.RawRowMapper;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.calmera.db.entities.ShoppingList;
import com.calmera.utilities.AppConstants;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShoppingListDataSource extends OrmLiteDataSource<ShoppingList, Long> {

    public ShoppingListDataSource(Context context) {
        super(context, ShoppingList.class);
    }

    public ShoppingList create(String name) {
        ShoppingList shoppingList = new ShoppingList();
        // A new list is flagged dirty and active, stamped with the current time and owned by the
        // stored user name.
        shoppingList.setDirty(true);
        shoppingList.setName(name);
        shoppingList.setActive(true);
        shoppingList.setUpdatedAt(new Date());
        String userName = AppConstants.getUserName(mContext);
        // A missing user name is stored as an empty string, not null.
        shoppingList.setOwner(userName == null ? "" : userName);
        getDao().create(shoppingList);

        return shoppingList;
    }

    @Override
    public Dao.CreateOrUpdateStatus createOrUpdate(ShoppingList shoppingList) {
        return getDao().createOrUpdate(shoppingList);
    }

    public List<ShoppingList> getAllActive() {
        return getDao().queryForEq("active", true);
    }

    public List<Long> getAllActiveServerIds() throws SQLException {
        GenericRawResults<Long> results = getDao().queryRaw(
                "SELECT serverId FROM shopping_lists WHERE active = 1 AND serverId <> 0",
                new RawRowMapper<Long>() {
                    @Override
                    public Long mapRow(String[] columnNames, String[] resultColumns) throws SQLException {
                        // Each row has a single column, the serverId text, which is parsed to a
                        // Long.
                        return Long.parseLong(resultColumns[0]);
                    }
                });

        // The rows are copied into a new list before the raw results are closed, so the returned
        // list stays usable.
        List<Long> resultList = new ArrayList<>(results.getResults());

        try {
            // Closing releases the underlying results. If the close fails, the error is printed
            // and the ids already read are still returned.
            results.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return resultList;
    }

    public List<ShoppingList> getDirty() {
        return getDao().queryForEq("dirty", true);
    }

    public ShoppingList findById(long _id) {
        return findBy("_id", _id);
    }

    public ShoppingList findByServerId(long serverId) {
        return findBy("serverId", serverId);
    }

    public ShoppingList findByGuid(String guid) {
        return findBy("guid", guid);
    }

    public void deleteById(long shoppingListId) {
        getDao().deleteById(shoppingListId);
    }

    public void deleteByServerId(Collection<Long> serverIds) throws SQLException {
        DeleteBuilder<ShoppingList, Long> shoppingLists = getDao().deleteBuilder();
        // Every list whose serverId is among the given ids is removed in one DELETE.
        shoppingLists.where().in("serverId", serverIds);

        shoppingLists.delete();
    }

    public void updateShoppingListTimestamp(long shoppingListId, Date updatedAt) throws SQLException {
        UpdateBuilder<ShoppingList, Long> updateBuilder = getDao().updateBuilder();
        updateBuilder.where().eq("_id", shoppingListId);
        // Only updatedAt changes on the row with this local _id; the dirty flag is left as it is.
        updateBuilder.updateColumnValue("updatedAt", updatedAt);
        updateBuilder.update();
    }

    public List<ShoppingList> findAllWithMissingGuids() throws SQLException {
        QueryBuilder<ShoppingList, Long> queryBuilder = getDao().queryBuilder();

        // Matches rows whose guid column is SQL NULL.
        queryBuilder.where().isNull("guid");

        return queryBuilder.query();
    }

    public List<ShoppingList> findByRetailerId(long retailerServerId) {
        Map<String, Object> propertyEqualityConstraints = new HashMap<>();
        propertyEqualityConstraints.put("retailerId", retailerServerId);
        propertyEqualityConstraints.put("active", true);
        List<ShoppingList> list = findAllBy(propertyEqualityConstraints);
        // No match gives null, not an empty list, so callers must check for null.
        if (list == null || list.isEmpty())
            return null;
        else
            return list;

    }
}
