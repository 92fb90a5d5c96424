/*
 * Adds two nullable text columns to client_retailers with one statement each, because SQLite adds
 * one column per ALTER; existing rows get NULL in both.
 */
package com.calmera.db.migrations;

import android.database.sqlite.SQLiteDatabase;

public class Migration006_AddCustomFieldsToClientRetailers implements Migration {
    @Override
    public void onUpgrade(SQLiteDatabase db) {
        addCustomTitleToClientRetailers(db);
        addCustomLogoUrlToClientRetailers(db);
    }

    private void addCustomTitleToClientRetailers(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE `client_retailers` ADD COLUMN `customTitle` VARCHAR;");
    }

    private void addCustomLogoUrlToClientRetailers(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE `client_retailers` ADD COLUMN `customLogoUrl` VARCHAR;");
    }
}
