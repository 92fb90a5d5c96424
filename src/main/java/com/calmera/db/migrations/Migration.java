/*
 * Defines one schema step that is applied to an open SQLite database.
 */
package com.calmera.db.migrations;

import android.database.sqlite.SQLiteDatabase;

public interface Migration {
    void onUpgrade(SQLiteDatabase db);
}
