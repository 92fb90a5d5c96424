/*
 * Opens the programs_retailers database file and names the programs table and its columns for
 * ProgramDataSource. The file is expected to exist already with its tables, because onCreate and
 * onUpgrade only report to Crashlytics and create nothing. databaseExists checks that the file
 * holds both the programs and retailers tables, using tableExists to query sqlite_master, and
 * deletes the file when the check fails.
 */
package com.calmera.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.crashlytics.android.Crashlytics;

import java.io.File;

public class ProgramSQLiteHelper extends SQLiteOpenHelper {

	public static final String TABLE_PROGRAMS = "programs";
	
	public static final String COLUMN_ID = "_id";
	public static final String COLUMN_PROGRAM_ID = "program_id";
	public static final String COLUMN_RETAILER_ID = "retailer_id";
	public static final String COLUMN_NAME = "name";
	public static final String COLUMN_CDN_LOGO = "cdn_logo";
	public static final String COLUMN_BARCODE_FORMAT = "barcode_format";
	public static final String COLUMN_PIN_LABEL = "pin_label";
	public static final String COLUMN_PIN_REQUIRED = "pin_required";
	public static final String COLUMN_DESCRIPTION_LABEL = "description_label";
	public static final String COLUMN_DESCRIPTION_REQUIRED = "description_required";
	public static final String COLUMN_TRIM_FRONT = "trim_front";
	public static final String COLUMN_TRIM_BACK = "trim_back";
	public static final String COLUMN_CATEGORIES = "categories";
	
	// format is database_name.extension
  	public static final String DATABASE_NAME = "programs_retailers.db";
  	/**
  	 * If the stored version of an opened file differs from 1, SQLiteOpenHelper calls onCreate or
  	 * onUpgrade, which only log.
  	 */
  	private static final int DATABASE_VERSION = 1;
  	/**
  	 * The boolean columns get SQLite numeric affinity and hold the 1 or 0 that ContentValues
  	 * writes for Java booleans.
  	 */
  	public static final String DATABASE_CREATE = "create table "
  		+ TABLE_PROGRAMS + "("  					
  		+ COLUMN_ID + " integer primary key autoincrement, "
  		+ COLUMN_PROGRAM_ID + " integer, "
  		+ COLUMN_RETAILER_ID + " integer, "
  		+ COLUMN_NAME + " text, "
  		+ COLUMN_CDN_LOGO + " text, "
  		+ COLUMN_BARCODE_FORMAT + " text, "
  		+ COLUMN_PIN_LABEL + " text, "
  		+ COLUMN_PIN_REQUIRED + " boolean, "
  		+ COLUMN_DESCRIPTION_LABEL + " text, "
  		+ COLUMN_DESCRIPTION_REQUIRED + " boolean, "
  		+ COLUMN_TRIM_FRONT + " integer, "
  		+ COLUMN_TRIM_BACK + " integer, "
  		+ COLUMN_CATEGORIES + " text);";
  	
  	/**
  	 * Every query selects all of these columns; cursorToProgram finds each one by name, so the
  	 * order does not matter but each must be present.
  	 */
  	public static final String[] ALL_COLUMNS = {
		COLUMN_ID,
		COLUMN_PROGRAM_ID,
		COLUMN_RETAILER_ID,
		COLUMN_NAME,
		COLUMN_CDN_LOGO,
		COLUMN_BARCODE_FORMAT,
		COLUMN_PIN_LABEL,
		COLUMN_PIN_REQUIRED,
		COLUMN_DESCRIPTION_LABEL,
		COLUMN_DESCRIPTION_REQUIRED,
		COLUMN_TRIM_FRONT,
		COLUMN_TRIM_BACK,
		COLUMN_CATEGORIES
	};

	public ProgramSQLiteHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * No tables are created here, so a database the helper creates fresh has no programs table and
	 * later queries on it throw.
	 */
	@Override
	public void onCreate(SQLiteDatabase database) {
		Crashlytics.logException(new Exception(ProgramSQLiteHelper.class.getName() + " is creating the database, but it shouldn't."));
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Crashlytics.logException(new Exception(ProgramSQLiteHelper.class.getName() + " is upgrading the database, but it shouldn't."));
	}
	
	/**
	 * Looks the name up in sqlite_master with a bound parameter; the cursor is closed even when
	 * the query throws.
	 */
	static private boolean tableExists(SQLiteDatabase database, String tableName) {
		boolean tableExists = false;
		Cursor cursor = null;
		try {
			cursor = database.rawQuery("select DISTINCT tbl_name from sqlite_master where tbl_name = ?",
					new String[] { tableName });
			tableExists = cursor.getCount() > 0;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return tableExists;
	}

	/**
	 * Returns true only when the file exists, opens, and holds both tables. A missing table or an
	 * SQLiteException deletes the file and returns false, while other exceptions propagate to the
	 * caller.
	 */
	public static boolean databaseExists(Context context) {
		boolean isValid = false;
		File databaseFile = context.getDatabasePath(ProgramSQLiteHelper.DATABASE_NAME);
		if (databaseFile.exists()) {
			SQLiteDatabase database = null;

			try {
				ProgramSQLiteHelper dbHelper = new ProgramSQLiteHelper(context);
				database = dbHelper.getReadableDatabase();

				// validate the database by ensuring required tables exist
				for (String tableName : new String[] {
					TABLE_PROGRAMS, "retailers" }) {
					if (!tableExists(database, tableName)) {
						database.close();
						database = null;

						// The database is closed before its file is deleted.
						databaseFile.delete();
						Crashlytics.log(String.format("Program database missing table %s", tableName));
						return false;
					}
				}
				isValid = true;
				dbHelper.close();
			} catch (SQLiteException e) {
				Crashlytics.log(String.format("Exception validating program database %s", e));
				if (database != null) {
					database.close();
				}
				databaseFile.delete();
			}
		}
		return isValid;
	}
}
