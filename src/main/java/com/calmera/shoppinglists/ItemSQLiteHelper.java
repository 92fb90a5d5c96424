/*
 * Defines the items table in the shopping_lists.db file and opens that file through
 * SQLiteOpenHelper. Creating the database builds both the items table and the lists table from
 * ListSQLiteHelper, so either helper can be the first to open a fresh file and still get the full
 * schema. An upgrade drops the items table and reruns onCreate, which drops and rebuilds both
 * tables, so every stored row is lost. DATABASE_CREATE and ALL_COLUMNS both use the column name
 * constants.
 */
package com.calmera.shoppinglists;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class ItemSQLiteHelper extends SQLiteOpenHelper {

    public static final String TABLE_ITEMS = "items";
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_LIST_ID = "_list_id";
    public static final String COLUMN_SERVER_ID = "server_id";
    public static final String COLUMN_TITLE = "title";
    public static final String COLUMN_NOTES = "notes";
    public static final String COLUMN_QUANTITY = "quantity";
    public static final String COLUMN_IMAGE_URL = "image_url";
    public static final String COLUMN_POSITION = "position";
    public static final String COLUMN_CARD_ID = "card_id";
    public static final String COLUMN_COUPON_ID = "coupon_id";
    public static final String COLUMN_PROGRAM_ID = "program_id";
    public static final String COLUMN_RETAILER_ID = "retailer_id";
    public static final String COLUMN_RETAILER_NAME = "retailer_name";
    public static final String COLUMN_ACTIVE = "active";
    public static final String COLUMN_COMPLETED = "completed";
    public static final String COLUMN_COMPLETED_AT = "completed_at";
    public static final String COLUMN_COMPLETED_BY = "completed_by";
    public static final String COLUMN_CREATED_AT = "created_at";
    public static final String COLUMN_UPDATED_AT = "updated_at";
    public static final String COLUMN_ATTACHMENT_TYPE = "attachment_type";
    public static final String COLUMN_ATTACHMENT_ID = "attachment_id";
    public static final String COLUMN_ATTACHMENT_DATA = "attachment_data";
    public static final String COLUMN_DIRTY = "dirty";

    /**
     * SQLite applies its type-affinity rules to these declared names: integer columns get INTEGER
     * affinity, text columns TEXT, and the boolean, date and string columns NUMERIC.
     */
    public static final String DATABASE_CREATE = "create table "
            + TABLE_ITEMS + "("
            + COLUMN_DIRTY + " boolean, "
            + COLUMN_ID + " integer primary key autoincrement, "
            + COLUMN_SERVER_ID + " integer, "
            + COLUMN_LIST_ID + " integer, "
            + COLUMN_TITLE + " text, "
            + COLUMN_NOTES + " text, "
            + COLUMN_QUANTITY + " integer, "
            + COLUMN_IMAGE_URL + " text, "
            + COLUMN_POSITION + " integer, "
            + COLUMN_CARD_ID + " integer, "
            + COLUMN_PROGRAM_ID + " integer, "
            + COLUMN_COUPON_ID + " integer, "
            + COLUMN_RETAILER_ID + " integer, "
            + COLUMN_RETAILER_NAME + " text, "
            + COLUMN_ACTIVE + " boolean, "
            + COLUMN_COMPLETED + " boolean, "
            + COLUMN_COMPLETED_AT + " date, "
            + COLUMN_COMPLETED_BY + " text, "
            + COLUMN_CREATED_AT + " date, "
            + COLUMN_UPDATED_AT + " date, "
            + COLUMN_ATTACHMENT_DATA + " text, "
            + COLUMN_ATTACHMENT_ID + " string, "
            + COLUMN_ATTACHMENT_TYPE + " string"
            + ");";

    /**
     * The order matches DATABASE_CREATE, so a cursor using this projection has dirty at index 0,
     * _id at 1 and attachment_type at 22; code that reads columns by position depends on this
     * order.
     */
    public static final String[] ALL_COLUMNS = {
            COLUMN_DIRTY,
            COLUMN_ID,
            COLUMN_SERVER_ID,
            COLUMN_LIST_ID,
            COLUMN_TITLE,
            COLUMN_NOTES,
            COLUMN_QUANTITY,
            COLUMN_IMAGE_URL,
            COLUMN_POSITION,
            COLUMN_CARD_ID,
            COLUMN_PROGRAM_ID,
            COLUMN_COUPON_ID,
            COLUMN_RETAILER_ID,
            COLUMN_RETAILER_NAME,
            COLUMN_ACTIVE,
            COLUMN_COMPLETED,
            COLUMN_COMPLETED_AT,
            COLUMN_COMPLETED_BY,
            COLUMN_CREATED_AT,
            COLUMN_UPDATED_AT,
            COLUMN_ATTACHMENT_DATA,
            COLUMN_ATTACHMENT_ID,
            COLUMN_ATTACHMENT_TYPE
    };

    private static final String DATABASE_NAME = "shopping_lists.db";
    /**
     * ListSQLiteHelper opens the same file with the same version. The two numbers have to change
     * together: otherwise the helper with the lower number finds a newer stored version, and
     * SQLiteOpenHelper's default onDowngrade throws.
     */
    private static final int DATABASE_VERSION = 3;
    Context context;

    public ItemSQLiteHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        // Dropping first lets onUpgrade reuse this method while the table still exists.
        database.execSQL("DROP TABLE IF EXISTS " + TABLE_ITEMS);
        database.execSQL(DATABASE_CREATE);
        // The lists table is built here too because both tables live in one file, and
        // SQLiteOpenHelper calls onCreate only for the first helper that opens a new file.
        database.execSQL("DROP TABLE IF EXISTS " + ListSQLiteHelper.TABLE_LISTS);
        database.execSQL(ListSQLiteHelper.DATABASE_CREATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.w(ItemSQLiteHelper.class.getName(),
                "Upgrading database from version " + oldVersion + " to "
                        + newVersion + ", which will destroy all old data");
        // onCreate then drops and recreates both tables, so list rows are wiped along with item
        // rows.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_ITEMS);
        onCreate(db);
    }
}
