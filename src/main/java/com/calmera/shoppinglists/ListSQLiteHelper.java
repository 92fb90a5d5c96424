/*
 * Defines the lists table in shopping_lists.db and opens that file through SQLiteOpenHelper,
 * matching ItemSQLiteHelper. onCreate builds both the lists and items tables, so whichever helper
 * opens a fresh file creates the whole schema. onUpgrade logs a warning, drops lists and reruns
 * onCreate, which rebuilds both tables empty.
 */
package com.calmera.shoppinglists;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class ListSQLiteHelper extends SQLiteOpenHelper {

    // Database information
    public static final String TABLE_LISTS = "lists";
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_SERVER_ID = "server_id";
    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_PROGRAM_ID = "program_id";
    public static final String COLUMN_RETAILER_ID = "retailer_id";
    public static final String COLUMN_ACTIVE = "active";
    public static final String COLUMN_CREATED_AT = "created_at";
    public static final String COLUMN_UPDATED_AT = "updated_at";
    public static final String COLUMN_OWNED_BY_ME = "owned_by_me";
    public static final String COLUMN_OWNER = "owner";
    public static final String COLUMN_SHARED_ON = "shared_on";
    public static final String COLUMN_SHARED_WITH = "shared_with";
    public static final String COLUMN_DIRTY = "dirty";

    // Database creation SQL statement
    public static final String DATABASE_CREATE = "create table "
            + TABLE_LISTS + "("
            + COLUMN_DIRTY + " boolean, "
            + COLUMN_ID + " integer primary key autoincrement, "
            + COLUMN_SERVER_ID + " integer, "
            + COLUMN_NAME + " text, "
            + COLUMN_PROGRAM_ID + " integer, "
            + COLUMN_RETAILER_ID + " integer, "
            + COLUMN_ACTIVE + " boolean, "
            + COLUMN_CREATED_AT + " date, "
            + COLUMN_UPDATED_AT + " date, "
            + COLUMN_OWNED_BY_ME + " boolean, "
            + COLUMN_OWNER + " text, "
            + COLUMN_SHARED_ON + " date, "
            + COLUMN_SHARED_WITH + " text"
            + ");";

    /**
     * The order matches DATABASE_CREATE: with this projection, dirty is cursor index 0, _id index
     * 1, name index 3 and shared_with index 12.
     */
    public static final String[] ALL_COLUMNS = {
            COLUMN_DIRTY,
            COLUMN_ID,
            COLUMN_SERVER_ID,
            COLUMN_NAME,
            COLUMN_PROGRAM_ID,
            COLUMN_RETAILER_ID,
            COLUMN_ACTIVE,
            COLUMN_CREATED_AT,
            COLUMN_UPDATED_AT,
            COLUMN_OWNED_BY_ME,
            COLUMN_OWNER,
            COLUMN_SHARED_ON,
            COLUMN_SHARED_WITH
    };

    private static final String DATABASE_NAME = "shopping_lists.db";
    /**
     * The file name and version here must match ItemSQLiteHelper, because both helpers open the
     * same database file.
     */
    private static final int DATABASE_VERSION = 3;
    Context context;

    public ListSQLiteHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        // Dropping first lets onUpgrade reuse this method while the table still exists.
        database.execSQL("DROP TABLE IF EXISTS " + TABLE_LISTS);
        database.execSQL(DATABASE_CREATE);
        // The items table is rebuilt here too, so running this method through either path erases
        // item rows as well as list rows.
        database.execSQL("DROP TABLE IF EXISTS " + ItemSQLiteHelper.TABLE_ITEMS);
        database.execSQL(ItemSQLiteHelper.DATABASE_CREATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.w(ListSQLiteHelper.class.getName(),
                "Upgrading database from version " + oldVersion + " to "
                        + newVersion + ", which will destroy all old data");
        // onCreate then drops and recreates the items table as well, so an upgrade empties both
        // tables.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_LISTS);
        onCreate(db);
    }
}
