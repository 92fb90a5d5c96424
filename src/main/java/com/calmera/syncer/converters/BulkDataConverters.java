/*
 * Converts local shopping lists and items into the nested request types of
 * ShoppingListsApi.BulkSyncData, the opposite direction of the API-to-DB converters. Each nested
 * class is an RxJava Func1 with one shared CONVERTER that its static convert delegates to. Because
 * call builds a fresh object each time, the shared instance holds no state. Only the fields set in
 * call are sent, so any other local column does not reach the server this way.
 */
package com.calmera.syncer.converters;

import com.calmera.db.entities.ShoppingList;
import com.calmera.db.entities.ShoppingListItem;
import com.dalsavik.api.ShoppingListsApi;

import rx.functions.Func1;

public interface BulkDataConverters {

    class ShoppingListDbToApi implements Func1<ShoppingList, ShoppingListsApi.BulkSyncData.ShoppingList> {

        public static ShoppingListsApi.BulkSyncData.ShoppingList convert(final ShoppingList list) {
            return CONVERTER.call(list);
        }

        private static final ShoppingListDbToApi CONVERTER = new ShoppingListDbToApi();

        @Override
        public ShoppingListsApi.BulkSyncData.ShoppingList call(final ShoppingList list) {
            final ShoppingListsApi.BulkSyncData.ShoppingList apiList = new ShoppingListsApi.BulkSyncData.ShoppingList();
            // The API object carries both the locally stored server id and the local guid.
            apiList.id = list.getServerId();
            apiList.guid = list.getGuid();
            apiList.name = list.getName();
            apiList.active = list.isActive();
            apiList.sort_type = list.getSortType();

            return apiList;
        }
    }

    class ShoppingListItemDbToApi implements Func1<ShoppingListItem, ShoppingListsApi.BulkSyncData.ShoppingListItem> {

        public static ShoppingListsApi.BulkSyncData.ShoppingListItem convert(final ShoppingListItem item) {
            return CONVERTER.call(item);
        }

        public static ShoppingListItemDbToApi CONVERTER = new ShoppingListItemDbToApi();

        @Override
        public ShoppingListsApi.BulkSyncData.ShoppingListItem call(final ShoppingListItem item) {
            final ShoppingListsApi.BulkSyncData.ShoppingListItem apiItem = new ShoppingListsApi.BulkSyncData.ShoppingListItem();
            // Each item names its parent twice, by the list's server id and by the list's guid,
            // both read from the item itself rather than from a loaded list.
            apiItem.shopping_list_id = item.getShoppingListServerId();
            apiItem.guid = item.getGuid();
            apiItem.shopping_list_guid = item.getShoppingListGuid();
            apiItem.title = item.getTitle();
            apiItem.notes = item.getNotes();
            apiItem.position = item.getPosition();
            apiItem.active = item.isActive();
            apiItem.completed = item.isCompleted();

            return apiItem;
        }
    }
}
