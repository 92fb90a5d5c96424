/*
 * Applies server shopping lists to the local database without overwriting local edits. A list
 * already stored and marked dirty is left as is. Otherwise the server copy is saved under the
 * existing local id, or id 0 when no list has that server id.
 */
package com.calmera.syncer.syncers;

import com.calmera.db.KeyRingDatabase;
import com.calmera.db.entities.ShoppingList;
import com.calmera.syncer.converters.ShoppingListApiToDb;
import com.dalsavik.api.ShoppingListsApi;

public class ShoppingListSyncer {

    private static final String TAG = "ShoppingListSyncer";

    private final KeyRingDatabase keyRingDatabase;

    public ShoppingListSyncer(KeyRingDatabase keyRingDatabase) {
        this.keyRingDatabase = keyRingDatabase;
    }

    public void sync(ShoppingListsApi.ShoppingLists shoppingLists) {
        if (shoppingLists == null) return;

        if (shoppingLists.shopping_lists != null) {
            for (int i = 0; i < shoppingLists.shopping_lists.size(); i++) {
                sync(shoppingLists.shopping_lists.get(i), i);
            }
        }
    }

    public void sync(ShoppingListsApi.ShoppingList apiShoppingList, int displayOrder) {
        if (apiShoppingList == null) return;

        ShoppingList existingShoppingList = keyRingDatabase.findShoppingListByServerId(apiShoppingList.id);

        // Dirty lists hold local changes, so the server copy is dropped for them.
        if (existingShoppingList != null && existingShoppingList.isDirty()) return;

        // Reusing the local id points createOrUpdate at the row already stored for this server id.
        // A list found by nothing gets 0.
        long localId = existingShoppingList == null ? 0 : existingShoppingList.getId();

        ShoppingList shoppingList = ShoppingListApiToDb.convert(apiShoppingList);
        shoppingList.setId(localId);
        keyRingDatabase.createOrUpdate(shoppingList);
    }
}
