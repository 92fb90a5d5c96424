/*
 * Maps an API shopping-list category to a new local ShoppingListCategory holding just its id,
 * active flag and name. convert delegates to one shared instance, which can be reused because call
 * keeps no state.
 */
package com.calmera.syncer.converters;

import com.calmera.db.entities.ShoppingListCategory;
import com.dalsavik.api.ShoppingListsApi;

import rx.functions.Func1;

public class ShoppingListCategoryApiToDb implements Func1<ShoppingListsApi.Category, ShoppingListCategory> {

    public static ShoppingListCategory convert(final ShoppingListsApi.Category category) {
        return CONVERTER.call(category);
    }

    private static ShoppingListCategoryApiToDb CONVERTER = new ShoppingListCategoryApiToDb();

    @Override
    public ShoppingListCategory call(final ShoppingListsApi.Category apiCategory) {
        final ShoppingListCategory category = new ShoppingListCategory();
        // Unlike lists and items, a category's API id is set directly as the entity id.
        category.setId(apiCategory.id);
        category.setActive(apiCategory.active);
        category.setName(apiCategory.name);

        return category;
    }
}
