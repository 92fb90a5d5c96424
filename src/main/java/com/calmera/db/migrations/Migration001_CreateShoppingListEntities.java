/*
 * Creates the five shopping-list tables in one step, calling one private helper per table from
 * onUpgrade. Rows link to each other only through plain id columns such as shoppingList_id and
 * category_id. No foreign keys are declared, so SQLite does not check those links. Plain CREATE
 * TABLE fails if the table already exists, so this step must run once, before the later steps that
 * alter these tables.
 */
package com.calmera.db.migrations;

import android.database.sqlite.SQLiteDatabase;

public class Migration001_CreateShoppingListEntities implements Migration {
    @Override
    public void onUpgrade(SQLiteDatabase db) {
        createShoppingLists(db);
        createShoppingListAliases(db);
        createShoppingListCategories(db);
        createShoppingListProducts(db);
        createShoppingListItems(db);
    }

    private void createShoppingLists(SQLiteDatabase db) {
        // `_id` is INTEGER PRIMARY KEY AUTOINCREMENT, so SQLite assigns it and never reuses a
        // deleted value; timestamps such as createdAt are stored as text.
        db.execSQL("CREATE TABLE `shopping_lists` (`active` SMALLINT , `createdAt` VARCHAR , `dirty` SMALLINT , `_id` INTEGER PRIMARY KEY AUTOINCREMENT , `name` VARCHAR , `ownedByMe` SMALLINT , `owner` VARCHAR , `programId` BIGINT , `retailerId` BIGINT , `serverId` BIGINT , `sharedOn` VARCHAR , `sharedWith` VARCHAR , `sortType` VARCHAR , `updatedAt` VARCHAR );");
    }

    private void createShoppingListAliases(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE `shopping_list_aliases` (`id` INTEGER PRIMARY KEY AUTOINCREMENT , `shoppingListProductId` BIGINT , `text` VARCHAR );");
    }

    private void createShoppingListCategories(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE `shopping_list_categories` (`active` SMALLINT , `id` INTEGER PRIMARY KEY AUTOINCREMENT , `name` VARCHAR , `order` INTEGER , `serverId` BIGINT );");
    }

    private void createShoppingListProducts(SQLiteDatabase db) {
        // `Deletecategory_id` keeps this exact name because a later step looks for it and adds
        // `category_id` when it finds it.
        db.execSQL("CREATE TABLE `shopping_list_products` (`active` SMALLINT , `Deletecategory_id` BIGINT , `clientProduct` SMALLINT , `id` INTEGER PRIMARY KEY AUTOINCREMENT , `name` VARCHAR , `serverId` BIGINT );");
    }

    private void createShoppingListItems(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE `shopping_list_items` (`active` SMALLINT , `attachmentData` VARCHAR , `attachmentId` VARCHAR , `attachmentType` VARCHAR , `cardId` BIGINT , `category_id` BIGINT , `completed` SMALLINT , `completedAt` VARCHAR , `completedBy` VARCHAR , `couponId` BIGINT , `createdAt` VARCHAR , `dirty` INTEGER , `_id` INTEGER PRIMARY KEY AUTOINCREMENT , `imageUrl` VARCHAR , `notes` VARCHAR , `position` INTEGER , `programId` BIGINT , `quantity` INTEGER , `retailerId` BIGINT , `retailerName` VARCHAR , `serverId` BIGINT , `shoppingList_id` BIGINT , `title` VARCHAR , `updatedAt` VARCHAR );");
    }
}
