/*
 * Adds a nullable `description` text column to client_retailers, which must already exist;
 * existing rows read NULL in it.
 */
package com.calmera.db.migrations;

import android.database.sqlite.SQLiteDatabase;

public class Migration005_AddDescriptionToClientRetailers implements Migration {
    @Override
    public void onUpgrade(SQLiteDatabase db) {
        addDescriptionToClientRetailers(db);
    }

    private void addDescriptionToClientRetailers(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE `client_retailers` ADD COLUMN `description` VARCHAR;");
    }
}
