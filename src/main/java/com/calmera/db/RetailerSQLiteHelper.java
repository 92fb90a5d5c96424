/*
 * Defines the schema of the retailers table and creates or rebuilds it inside the
 * programs_retailers.db file through SQLiteOpenHelper. RetailerDataSource queries by the column
 * constants and ALL_COLUMNS, so a change here must match the cursor reads there. The same file
 * also holds a programs table, which onCreate adds when it is absent.
 */
package com.calmera.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class RetailerSQLiteHelper extends SQLiteOpenHelper {

	  public static final String TABLE_RETAILERS = "retailers";
	  public static final String COLUMN_ID = "_id";
	  public static final String COLUMN_RETAILER_ID = "retailer_id";
	  public static final String COLUMN_NAME = "name";
	  public static final String COLUMN_LOGO_URL = "logo_url";

	  public static final String DATABASE_CREATE = "create table "
	      + TABLE_RETAILERS + "(" + COLUMN_ID
	      + " integer primary key autoincrement, " + COLUMN_RETAILER_ID + " integer, " + COLUMN_NAME
	      + " text, " + COLUMN_LOGO_URL + " text" + ");";
	  
	  /**
	   * The order here only shapes the projection; rows are read back by column name, not by
	   * position.
	   */
	  public static final String[] ALL_COLUMNS = {  RetailerSQLiteHelper.COLUMN_ID, RetailerSQLiteHelper.COLUMN_RETAILER_ID,
		  	RetailerSQLiteHelper.COLUMN_NAME, RetailerSQLiteHelper.COLUMN_LOGO_URL};    

	  private static final String DATABASE_NAME = "programs_retailers.db";
	  /**
	   * Raising this makes SQLiteOpenHelper call onUpgrade on existing installs.
	   */
	  private static final int DATABASE_VERSION = 1;

	  public RetailerSQLiteHelper(Context context) {
	    super(context, DATABASE_NAME, null, DATABASE_VERSION);
	  }

	  @Override
	  public void onCreate(SQLiteDatabase database) {
		database.execSQL(DATABASE_CREATE);
	    
	    // The programs table shares this database file; create it if it is missing
	    Cursor programsTableCursor=database.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name ='programs'", null);
	    int programsTableCount = programsTableCursor.getCount();
	    programsTableCursor.close();
	    // A count of 0 means there is no programs table yet, as on a fresh file; otherwise the
	    // existing table and its rows are kept.
	    if(programsTableCount < 1)
	    {
	    	database.execSQL("create table programs(_id integer primary key autoincrement, program_id integer, retailer_id integer, name text, cdn_logo text, barcode_format text, pin_label text, pin_required boolean, description_label text, description_required boolean, trim_front integer, trim_back integer, categories text);");
	    }	    
	    
	  }

	  @Override
	  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	    Log.w(ProgramSQLiteHelper.class.getName(),
	        "Upgrading database from version " + oldVersion + " to "
	            + newVersion + ", which will destroy all old data");
	    // Only the retailers table is dropped; onCreate then finds programs still present and
	    // leaves it, so program rows survive an upgrade while retailer rows are lost.
	    db.execSQL("DROP TABLE IF EXISTS " + TABLE_RETAILERS);
	    onCreate(db);
	  }
}
