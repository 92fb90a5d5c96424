package com.calmera.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.calmera.utilities.AppConstants;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;

/**
 * Keeps the version and last sync time of the program catalogue, and installs the older
 * prebuilt programs_retailers.db on first run.
 */
public class ProgramsDatabaseManager {
    private static final String PREFERENCES_NAME = "ProgramsDatabase";
    private static final String KEY_VERSION = "version";
    private static final String KEY_LAST_SYNC_TIMESTAMP = "last_sync_timestamp";

    /**
     * Version of the programs.json bundled with the app. No catalogue is bundled, so it is 0 and
     * an import is never due.
     */
    private static final long PACKAGED_DATABASE_VERSION = 0L;

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static long getVersion(Context context) {
        return getPreferences(context).getLong(KEY_VERSION, 0L);
    }

    public static void setVersion(Context context, long version) {
        getPreferences(context).edit().putLong(KEY_VERSION, version).apply();
    }

    public static long getLastSyncTimestamp(Context context) {
        return getPreferences(context).getLong(KEY_LAST_SYNC_TIMESTAMP, 0L);
    }

    /**
     * Stores the current time as the last sync time.
     */
    public static void setLastSyncTimestamp(Context context) {
        getPreferences(context).edit().putLong(KEY_LAST_SYNC_TIMESTAMP, new Date().getTime()).apply();
    }

    public static long getPackagedDatabaseVersion() {
        return PACKAGED_DATABASE_VERSION;
    }

    /**
     * Copies the asset programs_retailers.db into the databases folder unless a valid copy is
     * there, and records its version in the "UserInfo" preferences. A failure is only reported.
     */
    public static void createProgramsDatabase(Context context) {
        FirebaseCrashlytics.getInstance().log("createProgramsDatabase");

        if (!ProgramSQLiteHelper.databaseExists(context)) {
            FirebaseCrashlytics.getInstance().log("Programs database doesn't exist");

            try (InputStream myInput = context.getAssets().open(ProgramSQLiteHelper.DATABASE_NAME);
                 OutputStream myOutput = new FileOutputStream(context.getDatabasePath(ProgramSQLiteHelper.DATABASE_NAME))) {

                byte[] buffer = new byte[1024];
                int length;
                while ((length = myInput.read(buffer)) > 0) {
                    myOutput.write(buffer, 0, length);
                }

                myOutput.flush();
                myOutput.close();
                myInput.close();

                SharedPreferences pref_userinfo = context.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
                pref_userinfo.edit().putString("json_barcode_programs_array_version", AppConstants.json_barcode_programs_array_version).commit();
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().log("Failed to create programs database");
                context.getDatabasePath(ProgramSQLiteHelper.DATABASE_NAME).delete();
                FirebaseCrashlytics.getInstance().recordException(e);
                e.printStackTrace();
            }
        } else {
            FirebaseCrashlytics.getInstance().log("Programs database already exists");
        }
    }
}
