/*
 * Builds a new local ShoppingListItem from a server item. It copies ids, position, flags, product
 * and category ids, and both references to the parent list. Title, notes and photo URL pass
 * through StringUtils.nonNullString before storing; the other values are copied as they come.
 * convert delegates to one shared Func1 instance.
 */
package com.calmera.syncer.converters;

import com.calmera.db.entities.ShoppingListItem;
import com.calmera.utilities.StringUtils;
import com.dalsavik.api.ShoppingListsApi;

import rx.functions.Func1;

public class ShoppingListItemApiToDb implements Func1<ShoppingListsApi.ShoppingListItem, ShoppingListItem> {

    public static ShoppingListItem convert(final ShoppingListsApi.ShoppingListItem item) {
        return CONVERTER.call(item);
    }

    private static final ShoppingListItemApiToDb CONVERTER = new ShoppingListItemApiToDb();

    @Override
    public ShoppingListItem call(final ShoppingListsApi.ShoppingListItem apiItem) {
        final ShoppingListItem item = new ShoppingListItem();
        item.setServerId(apiItem.id);
        item.setGuid(apiItem.guid);
        // Unlike these three fields, photo_action_url is not passed through nonNullString.
        item.setTitle(StringUtils.nonNullString(apiItem.title));
        item.setNotes(StringUtils.nonNullString(apiItem.notes));
        item.setPhotoUrl(StringUtils.nonNullString(apiItem.photo_url));
        item.setPhotoActionUrl(apiItem.photo_action_url);
        item.setPosition(apiItem.position);
        item.setActive(apiItem.active);
        item.setCompleted(apiItem.completed);
        item.setShoppingProductId(apiItem.shopping_product_id);
        // shopping_category_id is stored under the name categoryId.
        item.setCategoryId(apiItem.shopping_category_id);
        // The parent list is recorded by both server id and guid, the same pair BulkDataConverters
        // sends back for items.
        item.setShoppingListServerId(apiItem.shopping_list_id);
        item.setShoppingListGuid(apiItem.shopping_list_guid);

        return item;
    }
}
