/*
 * Opens the app's SQLite database file through ORMLite and builds or upgrades its schema by
 * passing version ranges to one shared Migrator built from a list of migrations. The schema
 * version handed to the Android open helper is whatever that Migrator reports, so the platform
 * calls onCreate for a missing database and onUpgrade when the stored version is lower. A fresh
 * create also deletes files whose names start with list_item_photo_ from an images directory.
 */
package com.calmera.db.entities;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.calmera.db.migrations.Migration;
import com.calmera.db.migrations.Migration001_CreateShoppingListEntities;
import com.calmera.db.migrations.Migration002_CreateCards;
import com.calmera.db.migrations.Migration003_CreateGeofences;
import com.calmera.db.migrations.Migration004_CreateKeyRingV4Entities;
import com.calmera.db.migrations.Migration005_AddDescriptionToClientRetailers;
import com.calmera.db.migrations.Migration006_AddCustomFieldsToClientRetailers;
import com.calmera.db.migrations.Migration007_CreateSalesEntities;
import com.calmera.db.migrations.Migration008_UpdateShoppingLists;
import com.calmera.db.migrations.Migration009_AddFieldsToRetailers;
import com.calmera.db.migrations.Migration010_FixShoppingListProducts;
import com.calmera.db.migrations.Migrator;

import java.io.File;
import java.io.FilenameFilter;

public class DatabaseOpenHelper extends OrmLiteSqliteOpenHelper {

    private static final String TAG = "DatabaseOpenHelper";

    /**
     * Static, so every helper instance uses the same Migrator and reports the same version from
     * it.
     */
    private static final Migrator MIGRATOR =
        new Migrator(new Migration[]{
            new Migration001_CreateShoppingListEntities(),
            new Migration002_CreateCards(),
            new Migration003_CreateGeofences(),
            new Migration004_CreateKeyRingV4Entities(),
            new Migration005_AddDescriptionToClientRetailers(),
            new Migration006_AddCustomFieldsToClientRetailers(),
            new Migration007_CreateSalesEntities(),
            new Migration008_UpdateShoppingLists(),
            new Migration009_AddFieldsToRetailers(),
            new Migration010_FixShoppingListProducts()});

    public static final String DATABASE_NAME = "keyring.db";
    private static final SQLiteDatabase.CursorFactory NO_CURSOR_FACTORY = null;

    public DatabaseOpenHelper(Context context) {
        super(context, DATABASE_NAME, NO_CURSOR_FACTORY, MIGRATOR.getVersion());
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        // Crashlytics breadcrumb so crash reports show the schema was being built from scratch.
        FirebaseCrashlytics.getInstance().log("DatabaseOpenHelper.onCreate");
        // Starting from version 0 asks the Migrator for the full range up to the current version.
        MIGRATOR.migrate(database, 0, MIGRATOR.getVersion());
        // Runs only here, not in onUpgrade, so photo files survive upgrades and are cleared only
        // when the database is created anew.
        deleteItemPhotos();
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        // The logged pair shows which range was attempted, e.g. "oldVersion=8, newVersion=10".
        FirebaseCrashlytics.getInstance().log("DatabaseOpenHelper.onUpgrade(oldVersion=" + oldVersion + ", newVersion=" + newVersion + ")");
        MIGRATOR.migrate(database, oldVersion, newVersion);
    }

    private void deleteItemPhotos() {
        final String itemPhotoPrefix = "list_item_photo_";

        File dataFile = new File("data/data/com.ralnebex.kring.google.zxing.client.android/images");
        // listFiles returns null when the directory is missing or cannot be read; the check below
        // then ends the method without deleting anything.
        File[] images = dataFile.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String s) {
                // Matches by name prefix only: "list_item_photo_7.jpg" is deleted,
                // "old_list_item_photo_7.jpg" is not.
                return s.startsWith(itemPhotoPrefix);
            }
        });
        if (images == null) {
            return;
        }
        for (File file : images) {
            // A failed delete is logged and the loop goes on, so one stuck file does not keep the
            // rest from being removed; no failure reaches the caller.
            if (!file.delete()) {
                Log.e(TAG, "Failed to delete image files");
            }
        }
    }
}
