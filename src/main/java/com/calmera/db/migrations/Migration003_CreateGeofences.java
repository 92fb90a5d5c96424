/*
 * Creates the geofences table in a single statement; SQLite assigns `id`, and the coordinate
 * columns get REAL affinity.
 */
package com.calmera.db.migrations;

import android.database.sqlite.SQLiteDatabase;

public class Migration003_CreateGeofences implements Migration {
    @Override
    public void onUpgrade(SQLiteDatabase db) {
        createGeofences(db);
    }

    private void createGeofences(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE `geofences` (`id` INTEGER PRIMARY KEY AUTOINCREMENT , `isZone` SMALLINT , `latitude` DOUBLE PRECISION , `longitude` DOUBLE PRECISION , `radius` FLOAT , `requestId` VARCHAR , `serverId` BIGINT );");
    }
}
