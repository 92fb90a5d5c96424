/*
 * Creates the cards table; its BIGINT `_id` key is not a rowid alias, so inserts supply the ids.
 */
package com.calmera.db.migrations;

import android.database.sqlite.SQLiteDatabase;

public class Migration002_CreateCards implements Migration {
    @Override
    public void onUpgrade(SQLiteDatabase db) {
        createCards(db);
    }

    private void createCards(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE `cards` (`_id` BIGINT , `mopubKeywords` VARCHAR , PRIMARY KEY (`_id`) );");
    }
}
