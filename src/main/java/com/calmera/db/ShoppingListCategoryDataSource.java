package com.calmera.db;

import android.content.Context;

import com.calmera.db.entities.ShoppingListCategory;

/**
 * Adds no queries; close only delegates to OrmLiteDataSource.
 */
public class ShoppingListCategoryDataSource extends OrmLiteDataSource<ShoppingListCategory, Long> {

    public ShoppingListCategoryDataSource(Context context) {
        super(context, ShoppingListCategory.class);
    }

    @Override
    public void close() {
        super.close();
    }
}
