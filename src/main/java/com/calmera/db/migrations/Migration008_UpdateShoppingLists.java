/*
 * Adds five columns to shopping_lists and six to shopping_list_items, both tables created by the
 * first step. Each column needs its own ALTER statement. Rows already present get NULL in every
 * new column except photoNeedsUpload.
 */
package com.calmera.db.migrations;

import android.database.sqlite.SQLiteDatabase;

public class Migration008_UpdateShoppingLists implements Migration {
    @Override
    public void onUpgrade(SQLiteDatabase db) {
        updateShoppingLists(db);
        updateShoppingListItems(db);
    }

    private void updateShoppingLists(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE `shopping_lists` ADD COLUMN `guid` VARCHAR;");
        db.execSQL("ALTER TABLE `shopping_lists` ADD COLUMN `version` BIGINT;");
        db.execSQL("ALTER TABLE `shopping_lists` ADD COLUMN `status` VARCHAR;");
        db.execSQL("ALTER TABLE `shopping_lists` ADD COLUMN `shareUrl` VARCHAR;");
        db.execSQL("ALTER TABLE `shopping_lists` ADD COLUMN `lastNotificationAt` BIGINT;");
    }

    private void updateShoppingListItems(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE `shopping_list_items` ADD COLUMN `guid` VARCHAR;");
        db.execSQL("ALTER TABLE `shopping_list_items` ADD COLUMN `shoppingListServerId` BIGINT;");
        db.execSQL("ALTER TABLE `shopping_list_items` ADD COLUMN `shoppingListGuid` VARCHAR;");
        db.execSQL("ALTER TABLE `shopping_list_items` ADD COLUMN `photoActionUrl` VARCHAR;");
        db.execSQL("ALTER TABLE `shopping_list_items` ADD COLUMN `shoppingProductId` BIGINT;");
        // The DEFAULT 0 fills existing items with 0 instead of NULL, so code that tests this flag
        // sees a definite value on old rows.
        db.execSQL("ALTER TABLE `shopping_list_items` ADD COLUMN `photoNeedsUpload` SMALLINT DEFAULT 0");
    }
}
