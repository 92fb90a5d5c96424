/*
 * Creates the five tables behind retailer sales in one step, with one helper per table.
 * retailer_sales and retailer_sale_pins are keyed by a BIGINT `_id` that the inserting code
 * supplies. The other three tables declare no key, so duplicate rows are allowed and rows differ
 * only by SQLite's hidden rowid.
 */
package com.calmera.db.migrations;

import android.database.sqlite.SQLiteDatabase;

public class Migration007_CreateSalesEntities implements Migration {
    @Override
    public void onUpgrade(SQLiteDatabase db) {
        createRetailerSales(db);
        createRetailerSalePages(db);
        createRetailerSaleIndexPages(db);
        createRetailerSaleMetaData(db);
        createRetailerSalePins(db);
    }

    private void createRetailerSales(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE `retailer_sales` (`_id` BIGINT , `name` VARCHAR , `logoUrl` VARCHAR , `pinsUrl` VARCHAR , `dataSourceUrl` VARCHAR , `active` SMALLINT DEFAULT 1 , `displayOrder` INTEGER , `deleted` SMALLINT DEFAULT 0 , PRIMARY KEY (`_id`));");
    }

    private void createRetailerSalePages(SQLiteDatabase db) {
        // `active` defaults to 1 and `deleted` to 0, so an insert that omits them creates an
        // active, undeleted row; the other sale tables use similar defaults.
        db.execSQL("CREATE TABLE `retailer_sale_pages` (`guid` VARCHAR , `retailerId` BIGINT , `title` VARCHAR , `imageUrl` VARCHAR , `tapTargetUrl` VARCHAR , `pinUrl` VARCHAR , `impressionUrl` VARCHAR , `endDate` VARCHAR , `expirationText` VARCHAR , `displayOrder` INTEGER , `active` SMALLINT DEFAULT 1 , `deleted` SMALLINT DEFAULT 0 );");
    }

    private void createRetailerSaleIndexPages(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE `retailer_sale_index_pages` (`retailerId` BIGINT , `title` VARCHAR , `targetGuid` VARCHAR , `imageUrl` VARCHAR , `type` VARCHAR , `displayOrder` INTEGER , `active` SMALLINT DEFAULT 1 , `deleted` SMALLINT DEFAULT 0 );");
    }

    private void createRetailerSaleMetaData(SQLiteDatabase db) {
        // `retailerId` is not unique here, so more than one meta-data row per retailer is
        // possible.
        db.execSQL("CREATE TABLE `retailer_sale_meta_data` (`retailerId` BIGINT , `favorite` SMALLINT DEFAULT 0 , `deleted` SMALLINT DEFAULT 0 );");
    }

    private void createRetailerSalePins(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE `retailer_sale_pins` (`_id` BIGINT , `targetGuid` VARCHAR , `x` FLOAT , `y` FLOAT , `radius` FLOAT , `updateUrl` VARCHAR , `imageUrl` VARCHAR, `title` VARCHAR , `retailerId` BIGINT , `deleted` SMALLINT DEFAULT 0 , PRIMARY KEY (`_id`));");
    }


}
