/*
 * Builds a new local ShoppingList from a server shopping list. It copies identifiers, version,
 * name, owner, flags, sort type, status, share URL and retailer id, and converts the two
 * timestamps with DateUtils.toDate. It is used through the static convert or as an RxJava Func1
 * via one shared instance that keeps no state.
 */
package com.calmera.syncer.converters;

import com.calmera.db.entities.ShoppingList;
import com.calmera.utilities.DateUtils;
import com.dalsavik.api.ShoppingListsApi;

import rx.functions.Func1;

public class ShoppingListApiToDb implements Func1<ShoppingListsApi.ShoppingList, ShoppingList> {

    public static ShoppingList convert(final ShoppingListsApi.ShoppingList shoppingList) {
        return CONVERTER.call(shoppingList);
    }

    private static final ShoppingListApiToDb CONVERTER = new ShoppingListApiToDb();

    @Override
    public ShoppingList call(final ShoppingListsApi.ShoppingList apiList) {
        final ShoppingList list = new ShoppingList();
        // The API id is stored as serverId, not as the entity's own id, and the guid is kept
        // beside it.
        list.setServerId(apiList.id);
        list.setGuid(apiList.guid);
        list.setVersion(apiList.version);
        list.setName(apiList.name);
        // The API's owner_name lands in the owner field.
        list.setOwner(apiList.owner_name);
        list.setActive(apiList.active);
        list.setSortType(apiList.sort_type);
        list.setStatus(apiList.status);
        list.setShareUrl(apiList.share_url);
        // Both timestamps go through DateUtils.toDate, so their conversion, including any missing
        // value, follows that helper's rules.
        list.setUpdatedAt(DateUtils.toDate(apiList.updated_at));
        list.setLastNotificationAt(DateUtils.toDate(apiList.last_notification_at));
        list.setRetailerId(apiList.retailer_id);

        return list;
    }
}
