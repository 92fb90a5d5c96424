package com.calmera.db.migrations;

import android.database.sqlite.SQLiteDatabase;

/**
 * Holds the ordered schema steps. Version N means the first N migrations have run, so the version
 * is the number of migrations.
 */
public class Migrator {
    private final Migration[] migrations;

    public Migrator(Migration[] migrations) {
        this.migrations = migrations;
    }

    public int getVersion() {
        return migrations.length;
    }

    /**
     * Runs the migrations that take the schema from version fromVersion to toVersion, in order.
     */
    public void migrate(SQLiteDatabase db, int fromVersion, int toVersion) {
        for (int i = fromVersion; i < toVersion && i < migrations.length; i++) {
            migrations[i].onUpgrade(db);
        }
    }
}
