/*
 * Manages shopping list items. It appends them at the end of a list, queries them by list,
 * attachment, completion and dirty state, upserts by server id, and deactivates or deletes them in
 * bulk. createNewShoppingListItem and getNewPosition both compute a position as
 * getMaxPositionForActiveItems plus one. Local changes set the dirty flag; getDirtyItems reads
 * that flag, and it also keeps rows out of markAllCleanShoppingListItemsInactive. Server-side ids
 * drive createOrUpdateByServerId, getAllActiveServerIds and deleteByServerId.
 */
package com.calmera.db;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.dao.RawRowMapper;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.calmera.db.entities.ShoppingList;
import com.calmera.db.entities.ShoppingListItem;
import com.calmera.db.entities.ShoppingListProduct;
import com.calmera.utilities.LogTag;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShoppingListItemDataSource extends OrmLiteDataSource<ShoppingListItem, Long> {

    private static String TAG = LogTag.LOG_TAG("ShoppingListItemDataSource");

    public ShoppingListItemDataSource(Context context) {
        super(context, ShoppingListItem.class);
    }

    public ShoppingListItem createOrUpdateByServerId(ShoppingListItem shoppingListItem) {
        // The existing row is found by server id. Copying its local id onto the incoming item
        // makes createOrUpdate overwrite that row rather than add a duplicate with the same server
        // id.
        ShoppingListItem existingItem = findBy("serverId", shoppingListItem.getServerId());
        if (existingItem != null)
            shoppingListItem.setId(existingItem.getId());
        getDao().createOrUpdate(shoppingListItem);
        return shoppingListItem;
    }

    @Override
    public Dao.CreateOrUpdateStatus createOrUpdate(ShoppingListItem shoppingListItem) {
        getDao().createOrUpdate(shoppingListItem);
        return null;
    }

    public ShoppingListItem createNewShoppingListItem(String itemName, ShoppingListProduct shoppingListProduct, ShoppingList shoppingList, String guid) {
        // Example: if the highest stored position in the list is 4, the new item gets 5. An empty
        // list gives 0 + 1 = 1.
        int newPosition = getMaxPositionForActiveItems(shoppingList.getId()) + 1;

        ShoppingListItem newItem = new ShoppingListItem();
        // New items start dirty and active and copy the list's local id, server id and guid.
        newItem.setDirty(true);
        newItem.setTitle(itemName);
        newItem.setActive(true);
        newItem.setPosition(newPosition);
        newItem.setShoppingListId(shoppingList.getId());
        newItem.setShoppingListServerId(shoppingList.getServerId());
        newItem.setShoppingListGuid(shoppingList.getGuid());
        newItem.setGuid(guid);
        // Without a product, the item's category stays unset.
        if (shoppingListProduct != null)
            newItem.setCategory(shoppingListProduct.getCategory());

        create(newItem);
        return newItem;
    }

    public int getNewPosition(ShoppingList shoppingList) {
        return getMaxPositionForActiveItems(shoppingList.getId()) + 1;
    }

    public List<ShoppingListItem> getItems(ShoppingList shoppingList) {
        // Every item of the list is returned, inactive ones included, because only the list id is
        // filtered. The results are sorted on position.
        return (findAllBy("shoppingList_id", shoppingList.getId(), "position", false));
    }

    public List<ShoppingListItem> getDirtyItems(ShoppingList shoppingList) {
        List<ShoppingListItem> dirtyItems = null;
        try {
            QueryBuilder<ShoppingListItem, Long> queryBuilder = getDao().queryBuilder();
            queryBuilder
                    .where().eq("shoppingList_id", shoppingList.getId())
                    .and().gt("dirty", 0);
            dirtyItems = queryBuilder.query();
        } catch (SQLException e) {
            Log.e("KR", "Error getting dirty items: " + e);
        }

        // A query failure is logged and yields an empty list instead of null.
        return dirtyItems == null ? new ArrayList<ShoppingListItem>() : dirtyItems;
    }

    public List<ShoppingListItem> getActiveItems(ShoppingList shoppingList) {
        Map<String, Object> whereConstraints = new HashMap<>();
        whereConstraints.put("shoppingList_id", shoppingList.getId());
        whereConstraints.put("active", true);

        // Uses the same position sort as getItems, but inactive items are dropped.
        return findAllBy(whereConstraints, "position", false);
    }

    public List<ShoppingListItem> getCompletedItems(ShoppingList shoppingList) {
        Map<String, Object> whereConstraints = new HashMap<>();
        whereConstraints.put("shoppingList_id", shoppingList.getId());
        whereConstraints.put("active", true);
        // Completed items are returned only while they are still active.
        whereConstraints.put("completed", true);

        return findAllBy(whereConstraints);
    }

    /**
     * Active items attached to the given card, coupon or circular listing.
     */
    public List<ShoppingListItem> getActiveItemsForAttachment(String attachmentId) {
        // attachmentId is matched exactly, and inactive items are excluded.
        Map<String, Object> whereConstraints = new HashMap<>();
        whereConstraints.put("attachmentId", attachmentId);
        whereConstraints.put("active", true);
        return findAllBy(whereConstraints);
    }

    public List<ShoppingListItem> getActiveItems() {
        // Covers every list, not just one.
        return findAllBy("active", true);
    }

    public long getNumberOfIncompleteActiveItems() {
        QueryBuilder<ShoppingListItem, Long> queryBuilder = getDao().queryBuilder();
        try {
            // Counts across every list. A failure is logged and reported as 0.
            return queryBuilder
                    .where().eq("active", true)
                    .and().eq("completed", false).countOf();
        } catch (SQLException e) {
            Log.e(TAG, "getNumberOfActiveItems failed", e);
            return 0;
        }
    }

    public List<ShoppingListItem> getDirtyItems() {
        List<ShoppingListItem> dirtyItems = null;
        try {
            QueryBuilder<ShoppingListItem, Long> queryBuilder = getDao().queryBuilder();
            queryBuilder
                    .where().gt("dirty", 0);
            dirtyItems = queryBuilder.query();
        } catch (SQLException e) {
            Log.e("KR", "Error getting dirty items: " + e);
        }

        return dirtyItems == null ? new ArrayList<ShoppingListItem>() : dirtyItems;
    }

    public ShoppingListItem findByServerId(long serverId) {
        return findBy("serverId", serverId);
    }

    public void markAllCleanShoppingListItemsInactive() throws SQLException {
        UpdateBuilder<ShoppingListItem, Long> activeBuilder = getDao().updateBuilder();
        // Every item whose dirty flag is false, across all lists, becomes inactive. Dirty items
        // keep their state, so items with pending local changes are left alone.
        activeBuilder.updateColumnValue("active", false);
        activeBuilder.where().eq("dirty", false);
        activeBuilder.update();
    }

    public void markAllCleanShoppingListItemsInactive(long shoppingListId) throws SQLException {
        UpdateBuilder<ShoppingListItem, Long> activeBuilder = getDao().updateBuilder();
        activeBuilder.updateColumnValue("active", false);
        // Same as the method above, but limited to one list by its local id.
        activeBuilder.where().eq("dirty", false)
                .and().eq("shoppingList_id", shoppingListId);
        activeBuilder.update();
    }

    public int getMaxPositionForActiveItems(long shoppingListId) {
        try {
            QueryBuilder<ShoppingListItem, Long> queryBuilder = getDao().queryBuilder();
            // Only the list is filtered, not the active flag, so inactive items also count toward
            // the maximum. Example: an inactive item at 7 and active items at 1 and 2 give 7.
            queryBuilder.where().eq("shoppingList_id", shoppingListId);
            queryBuilder.orderBy("position", false);
            ShoppingListItem shoppingListItem = queryBuilder.queryForFirst();
            // No items, or a failed query below, gives 0, so the next new position is 1.
            return shoppingListItem == null ? 0 : shoppingListItem.getPosition();
        } catch (SQLException e) {
            Log.e(TAG, "getMaxPositionForActiveItems failed", e);
            return 0;
        }
    }

    public void updateShoppingListItemCompletedStatus(long shoppingListItemId, boolean newCompletedStatus) throws SQLException {
        UpdateBuilder<ShoppingListItem, Long> updateBuilder = getDao().updateBuilder();
        updateBuilder.where().eq("_id", shoppingListItemId);
        updateBuilder.updateColumnValue("completed", newCompletedStatus);
        // Setting dirty makes getDirtyItems return the item and keeps it out of
        // markAllCleanShoppingListItemsInactive.
        updateBuilder.updateColumnValue("dirty", true);
        updateBuilder.update();
    }

    public List<ShoppingListItem> findAllWithMissingGuids() throws SQLException {
        QueryBuilder<ShoppingListItem, Long> queryBuilder = getDao().queryBuilder();

        queryBuilder.where().isNull("guid");

        return queryBuilder.query();
    }

    public List<Long> getAllActiveServerIds(long shoppingListServerId) throws SQLException {
        // Items are matched by the list's server id, not its local id, and rows with serverId 0
        // are left out.
        String query = "SELECT serverId FROM shopping_list_items WHERE shoppingListServerId = " + shoppingListServerId + " AND active = 1 AND serverId <> 0";

        GenericRawResults<Long> results = getDao().queryRaw(
                query,
                new RawRowMapper<Long>() {
                    @Override
                    public Long mapRow(String[] columnNames, String[] resultColumns) throws SQLException {
                        return Long.parseLong(resultColumns[0]);
                    }
                });

        // Rows are copied out before the results are closed, and a close failure is only printed.
        List<Long> resultList = new ArrayList<>(results.getResults());

        try {
            results.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return resultList;
    }

    public void deleteByServerId(Collection<Long> serverIds) throws SQLException {
        DeleteBuilder<ShoppingListItem, Long> shoppingListItems = getDao().deleteBuilder();
        // Every item whose serverId is in the collection is removed in one DELETE.
        shoppingListItems.where().in("serverId", serverIds);

        shoppingListItems.delete();
    }
}
