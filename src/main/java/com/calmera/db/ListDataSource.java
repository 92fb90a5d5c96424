package com.calmera.db;

import com.calmera.db.entities.ShoppingList;
import com.calmera.db.entities.ShoppingListItem;

import java.util.List;

/**
 * List-level operations over ShoppingListDataSource for KeyRingDatabase. A deleted list is kept
 * as an inactive, dirty row so that the next sync sends the deletion to the server.
 */
public class ListDataSource {
    private final ShoppingListDataSource dataSource;

    public ListDataSource(ShoppingListDataSource dataSource) {
        this.dataSource = dataSource;
    }

    /**
     * Deletes every item of the list through the item source, then marks the list inactive and
     * dirty.
     */
    public void deleteList(ShoppingList list, ItemDataSource itemDataSource) {
        List<ShoppingListItem> items = itemDataSource.getDataSource().getItems(list);
        if (items != null) {
            for (ShoppingListItem item : items) {
                itemDataSource.deleteItem(item);
            }
        }
        list.setActive(false);
        list.setDirty(true);
        dataSource.update(list);
    }

    /**
     * Removes every stored list.
     */
    public void logout() {
        dataSource.deleteAll();
    }
}
