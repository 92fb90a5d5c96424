/*
 * Extends cards and builds the retailer, program, coupon and circular tables in one step.
 * onUpgrade first adds sixteen columns to cards, so that table must already exist from the earlier
 * cards step. It then creates ten new tables, one helper each. These tables refer to each other
 * through plain id columns such as clientRetailerId and retailerId, with no declared foreign keys.
 * Every statement is an unconditional ALTER or CREATE, so running the step a second time fails on
 * its first statement.
 */
package com.calmera.db.migrations;

import android.database.sqlite.SQLiteDatabase;

public class Migration004_CreateKeyRingV4Entities implements Migration {
    @Override
    public void onUpgrade(SQLiteDatabase db) {
        addFieldsToCards(db);
        createCirculars(db);
        createClientRetailers(db);
        createCoupons(db);
        createFollowableRetailers(db);
        createMyRetailers(db);
        createNearbyRetailers(db);
        createPrograms(db);
        createRecommendedRetailers(db);
        createRetailers(db);
        createTrendingRetailers(db);
    }

    /**
     * SQLite's ALTER TABLE adds one column per statement, so there is one call per column. Rows
     * already in cards get NULL in every new column because none of them has a default.
     */
    private void addFieldsToCards(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE `cards` ADD COLUMN `active` SMALLINT ;");
        db.execSQL("ALTER TABLE `cards` ADD COLUMN `backPhoto` VARCHAR ;");
        db.execSQL("ALTER TABLE `cards` ADD COLUMN `barcode` VARCHAR ;");
        db.execSQL("ALTER TABLE `cards` ADD COLUMN `barcode_type` VARCHAR ;");
        db.execSQL("ALTER TABLE `cards` ADD COLUMN `clientRetailerId` BIGINT ;");
        db.execSQL("ALTER TABLE `cards` ADD COLUMN `description` VARCHAR ;");
        db.execSQL("ALTER TABLE `cards` ADD COLUMN `frontPhoto` VARCHAR ;");
        db.execSQL("ALTER TABLE `cards` ADD COLUMN `giftCard` SMALLINT ;");
        db.execSQL("ALTER TABLE `cards` ADD COLUMN `logoUrl` VARCHAR ;");
        db.execSQL("ALTER TABLE `cards` ADD COLUMN `pin` VARCHAR ;");
        db.execSQL("ALTER TABLE `cards` ADD COLUMN `programId` BIGINT ;");
        db.execSQL("ALTER TABLE `cards` ADD COLUMN `retailerId` BIGINT ;");
        db.execSQL("ALTER TABLE `cards` ADD COLUMN `title` VARCHAR ;");
        db.execSQL("ALTER TABLE `cards` ADD COLUMN `trim_back` INTEGER ;");
        db.execSQL("ALTER TABLE `cards` ADD COLUMN `trim_front` INTEGER ;");
        db.execSQL("ALTER TABLE `cards` ADD COLUMN `viewUrl` VARCHAR ;");
    }

    private void createCirculars(SQLiteDatabase db) {
        // `expires` is stored as a BIGINT here, unlike the text timestamps in the shopping-list
        // tables.
        db.execSQL("CREATE TABLE `circulars` (`active` SMALLINT , `clientRetailerId` BIGINT , `data_source` VARCHAR , `expires` BIGINT , `_id` INTEGER PRIMARY KEY AUTOINCREMENT , `imageUrl` VARCHAR , `name` VARCHAR );");
    }

    private void createClientRetailers(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE `client_retailers` (`canFollow` SMALLINT , `canUnfollow` SMALLINT , `distance` VARCHAR , `enrollmentRequired` SMALLINT , `enrollmentViewUrl` VARCHAR , `favorite` SMALLINT , `followed` SMALLINT , `generic` SMALLINT , `_id` INTEGER PRIMARY KEY AUTOINCREMENT , `retailerId` BIGINT , `savingsText` VARCHAR );");
    }

    private void createCoupons(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE `coupons` (`active` SMALLINT , `clientRetailerId` BIGINT , `description` VARCHAR , `expires` BIGINT , `finePrint` VARCHAR , `_id` INTEGER PRIMARY KEY AUTOINCREMENT , `imageUrl` VARCHAR , `retailerId` BIGINT , `title` VARCHAR );");
    }

    private void createFollowableRetailers(SQLiteDatabase db) {
        // The table is keyed by clientRetailerId, so it holds at most one row per client retailer
        // id. A second insert with the same id violates the key.
        db.execSQL("CREATE TABLE `followable_retailers` (`clientRetailerId` BIGINT , PRIMARY KEY (`clientRetailerId`) );");
    }

    private void createMyRetailers(SQLiteDatabase db) {
        // `displayOrder` is a plain integer with no uniqueness, so the schema does not prevent two
        // rows from sharing an order value.
        db.execSQL("CREATE TABLE `my_retailers` (`active` SMALLINT , `clientRetailerId` BIGINT , `displayOrder` INTEGER , `_id` INTEGER PRIMARY KEY AUTOINCREMENT );");
    }

    private void createNearbyRetailers(SQLiteDatabase db) {
        // This table has the same columns as trending_retailers. `page`, `nextPageUrl` and
        // `version` are stored on every row, next to the `deleted` flag.
        db.execSQL("CREATE TABLE `nearby_retailers` (`active` SMALLINT , `clientRetailerId` BIGINT , `deleted` SMALLINT , `displayOrder` INTEGER , `_id` INTEGER PRIMARY KEY AUTOINCREMENT , `nextPageUrl` VARCHAR , `page` INTEGER , `version` BIGINT );");
    }

    private void createPrograms(SQLiteDatabase db) {
        // Column names here are camelCase (trimBack, trimFront), while the cards columns added
        // above use snake_case (trim_back, trim_front), so each query must use the spelling of its
        // own table.
        db.execSQL("CREATE TABLE `programs` (`active` SMALLINT , `barcodeFormat` VARCHAR , `cdnLogo` VARCHAR , `descriptionLabel` VARCHAR , `descriptionRequired` SMALLINT , `giftCard` SMALLINT , `_id` INTEGER PRIMARY KEY AUTOINCREMENT , `name` VARCHAR , `pinLabel` VARCHAR , `pinRequired` SMALLINT , `retailerId` BIGINT , `trimBack` INTEGER , `trimFront` INTEGER );");
    }

    private void createRecommendedRetailers(SQLiteDatabase db) {
        // Same single-column shape as followable_retailers, with at most one row per client
        // retailer id.
        db.execSQL("CREATE TABLE `recommended_retailers` (`clientRetailerId` BIGINT , PRIMARY KEY (`clientRetailerId`) );");
    }

    private void createRetailers(SQLiteDatabase db) {
        // `clientRetailerId` is an ordinary column here, so several retailers rows may carry the
        // same value.
        db.execSQL("CREATE TABLE `retailers` (`clientRetailerId` BIGINT , `_id` INTEGER PRIMARY KEY AUTOINCREMENT , `logoUrl` VARCHAR , `name` VARCHAR , `viewUrl` VARCHAR );");
    }

    private void createTrendingRetailers(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE `trending_retailers` (`active` SMALLINT , `clientRetailerId` BIGINT , `deleted` SMALLINT , `displayOrder` INTEGER , `_id` INTEGER PRIMARY KEY AUTOINCREMENT , `nextPageUrl` VARCHAR , `page` INTEGER , `version` BIGINT );");
    }
}
