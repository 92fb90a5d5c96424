/*
 * Adds four nullable text columns to the retailers table created by the earlier retailer step;
 * each ALTER adds one column, and existing rows read NULL in all four.
 */
package com.calmera.db.migrations;

import android.database.sqlite.SQLiteDatabase;

public class Migration009_AddFieldsToRetailers implements Migration {

    @Override
    public void onUpgrade(SQLiteDatabase db) {
        addFieldsToRetailers(db);
    }

    private void addFieldsToRetailers(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE `retailers` ADD COLUMN `signUpLink` VARCHAR;");
        db.execSQL("ALTER TABLE `retailers` ADD COLUMN `signUpText` VARCHAR;");
        db.execSQL("ALTER TABLE `retailers` ADD COLUMN `whatIsLink` VARCHAR;");
        db.execSQL("ALTER TABLE `retailers` ADD COLUMN `whatIsText` VARCHAR;");
    }
}
