/*
 * Serves a single SQLite table, CCInfo in ccholder.db, through the Android ContentProvider
 * interface. onCreate opens one writable database that every query, insert, update and delete then
 * shares, and the nested helper creates the table on first open. A UriMatcher maps the paths
 * ccholder, ccholder/<number> and CCInfo to codes; the numbered form narrows query, update and
 * delete to the row with that _id. Each write notifies the content resolver so cursors registered
 * in query can refresh.
 */
package com.calmera.db.legacy;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

public class ClubCardsProvider extends ContentProvider {

	public static final String AUTHORITY = "com.ralnebex.kring.google.zxing.client.android.provider";
	
	private static final int DATABASE_VERSION = 15;
	private static final String DATABASE_NAME = "ccholder.db";
	public static final String CCINFO_TABLE = "CCInfo";
	
	public static final String KEY_ID = "_id";
	public static final String STORE_NAME = "cc_store_name";
	public static final String FKClubCards = "fkClubCards";
	public static final String BARCODE_TYPE = "cc_barcode_type";
	public static final String HIDE_FIRST_DIGITS = "cc_hide_first_digits";
	public static final String HIDE_LAST_DIGITS = "cc_hide_last_digits";
	public static final String SERVER_CARD_ID = "cc_card_id";
	public static final String HAS_PHYSICAL_CARD = "cc_has_physical_card";
	public static final String CATEGORY = "cc_category";
	public static final String PIN = "cc_pin";
	

	/**
	 * Positions match the column order in DATABASE_CREATE (_id is 0), so they hold only for
	 * cursors that select every column in that order.
	 */
	public static final int STORE_NAME_COLUMN = 2;
	public static final int BARCODE_COLUMN = 1;
	public static final int PERSONAL_NOTE_COLUMN = 3;
	public static final int LOGO_COLUMN = 4;
	public static final int STORE_TYPE_COLUMN = 5;
	public static final int HAS_IMAGE_COLUMN = 7;
	public static final int BARCODE_IMAGE_COLUMN = 6;
	
	/**
	 * Match codes returned by uriMatcher; UPDATER gets its own case only in update.
	 */
	private static final int ALL_CARDS = 1;
	private static final int CARD_ID = 2;
	private static final int UPDATER = 3;
	
	/**
	 * The bare path "/" matches none of the registered patterns, so query returns every row for
	 * it, while getType and update reject it.
	 */
	public static final Uri CONTENT_URI = Uri.parse("content://"+ AUTHORITY + "/");
	
	/**
	 * Set once in onCreate; every other method assumes it is open.
	 */
	private SQLiteDatabase ccholder;
	
	private static final UriMatcher uriMatcher;
	static{
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		uriMatcher.addURI(AUTHORITY, "ccholder", ALL_CARDS);
		uriMatcher.addURI(AUTHORITY, "ccholder/#", CARD_ID);
		uriMatcher.addURI(AUTHORITY, "CCInfo", UPDATER);
	}
	
	@Override
	public boolean onCreate(){
		CCDbHelper dbHelper = new CCDbHelper(getContext(), DATABASE_NAME, null, ClubCardsProvider.DATABASE_VERSION);
		// Creates the file and runs CCDbHelper.onCreate on first use, so the table exists before
		// any query.
		ccholder = dbHelper.getWritableDatabase();
		return (ccholder == null)?false:true;
	}

	/*
	 * Needed to satisfy this Android System code as part of a content provider implementation
	 */
	@Override
	public String getType(Uri _uri) {
		switch (uriMatcher.match(_uri)){
			case ALL_CARDS:
				return "vnd.android.cursor.dir/vnd.paad.earthquake";
			case CARD_ID:
				return "vnd.android.cursor.item/vnd.paad.earthquake";
			default:
				throw new IllegalArgumentException("Unsupported URI: " + _uri);
		}
	}
	
	@Override
	public Cursor query(Uri _uri, String[] _projection, String _selection,
			String[] _selectionArgs, String _sortOrder)
	{
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables(CCINFO_TABLE);
		
		// If this is a row query, limit the result set to the passed in row
		switch (uriMatcher.match(_uri)){
			case CARD_ID:
				// The number is path segment 1, so ccholder/7 limits the result to _id=7; other
				// URIs read the whole table.
				qb.appendWhere(KEY_ID + "=" + _uri.getPathSegments().get(1));
				break;
			default:
				break;
		}
		
		// If no sort order is specified use the default
		String orderBy;
		if(TextUtils.isEmpty(_sortOrder)){
			// Rows with category 1000 come first, and within a category names compare
			// case-insensitively, so "apple" and "Apple" sort together.
			orderBy = CATEGORY + ", " + STORE_NAME + " collate nocase";
		} else {
			orderBy = _sortOrder;
		}
		
		// Apply the query to the underlying database.
		Cursor c = qb.query(ccholder,
				_projection,
				_selection,
				_selectionArgs,
				null,
				null,
				orderBy);
		
		// Register the contexts ContentResolver to be notified if the cursor result set changes.
		c.setNotificationUri(getContext().getContentResolver(), _uri);
		
		return c;
	}
	
	@Override
	public Uri insert(Uri _uri, ContentValues _values)
	{
		// Insert the new row, will return the row number if
		// successful.
		long rowID = ccholder.insert(CCINFO_TABLE, "quake", _values);
		
		// Return a URI to the newly inserted row on success.
		if(rowID > 0){
			// The insert runs on CCINFO_TABLE whatever URI was passed; the returned URI has the
			// ccholder/<rowID> form that the CARD_ID pattern matches.
			Uri uri = ContentUris.withAppendedId(Uri.withAppendedPath(CONTENT_URI, "ccholder"), rowID);
			getContext().getContentResolver().notifyChange(uri, null);
			return uri;
		}
		// SQLiteDatabase.insert returns -1 on failure, for example when the required barcode is
		// missing.
		throw new SQLException("Failed to insert row into " + _uri);
	}

	@Override
	public int delete(Uri _uri, String _where, String[] _whereArgs)
	{
		// A card id URI limits the rows to that id; otherwise only _where does, and a null _where
		// deletes every row.
		if(uriMatcher.match(_uri) == CARD_ID){
			// The id is bound as a ? argument appended after the caller's arguments, matching the
			// placeholder that concatenateWhere adds last.
			_where = DatabaseUtils.concatenateWhere(_where, KEY_ID + "=?");
			_whereArgs = DatabaseUtils.appendSelectionArgs(_whereArgs, new String[]{_uri.getPathSegments().get(1)});
		}
		int count = ccholder.delete(CCINFO_TABLE, _where, _whereArgs);
		
		getContext().getContentResolver().notifyChange(_uri, null);
		return count;
	}
	
	@Override
	public int update(Uri _uri, ContentValues _values, String _where, String[] _whereArgs)
	{
		int count = 0;
		
		switch(uriMatcher.match(_uri)){
			case ALL_CARDS:
				count = ccholder.update(CCINFO_TABLE, _values, _where, _whereArgs);
				break;
			case CARD_ID:
				String segment = _uri.getPathSegments().get(1);
				// For ccholder/7 with a caller clause this produces "_id=7 AND (clause)"; the
				// caller's arguments bind only to placeholders inside that clause.
				count = ccholder.update(CCINFO_TABLE, _values, KEY_ID + "=" + segment
						+ (!TextUtils.isEmpty(_where) ? " AND (" + _where + ')' : ""), _whereArgs);
				break;
			case UPDATER:
				count = ccholder.update(CCINFO_TABLE, _values, _where, _whereArgs);
				break;
			default:
				throw new IllegalArgumentException("Unknown URI " + _uri);
		}
		// Reached only when a URI matched, since the default case throws first.
		getContext().getContentResolver().notifyChange(_uri, null);
		return count;
	}
	
	/**
	 * Creates the CCInfo schema; its column order fixes the positions declared by the *_COLUMN
	 * constants, so inserting or reordering columns before cc_hasImage would shift those
	 * positions.
	 */
	public class CCDbHelper extends SQLiteOpenHelper{
		private static final String DATABASE_TABLE = "CCInfo";
		
		public static final String KEY_ID = "_id";
		public static final String BARCODE = "cc_barcode";
		public static final String STORE_NAME = "cc_store_name";
		public static final String PERSONAL_NOTE = "cc_personal_note";
		public static final String LOGO = "cc_logo";
		public static final String STORE_TYPE = "cc_store_type";
		public static final String IMAGE = "cc_barcode_image";
		public static final String HAS_IMAGE = "cc_hasImage";
		public static final String FKClubCards = "fkClubCards";
		public static final String FKUserCardList = "fkUserCardList";
		public static final String BRIGHTNESS = "cc_brightness";
		
		/**
		 * Besides the key, only cc_barcode is declared not null, so an insert without a barcode
		 * fails.
		 */
		private static final String DATABASE_CREATE = "create table "
				+ DATABASE_TABLE + " (" + KEY_ID
				+ " INTEGER primary key autoincrement not null, "
				+ BARCODE + " VARCHAR not null, "
				+ STORE_NAME + " VARCHAR, "
				+ PERSONAL_NOTE + " VARCHAR, "
				+ LOGO + " VARCHAR, "
				+ STORE_TYPE + " INTEGER, "
				+ IMAGE + " VARCHAR, "
				+ HAS_IMAGE + " VARCHAR, "
				+ FKClubCards + " INTEGER, "
				+ FKUserCardList + " INTEGER, "
				+ BRIGHTNESS + " INTEGER, "
				+ BARCODE_TYPE + " VARCHAR, "
				+ HIDE_FIRST_DIGITS + " INTEGER, "
				+ HIDE_LAST_DIGITS + " INTEGER, "
				+ SERVER_CARD_ID + " INTEGER, "
				+ HAS_PHYSICAL_CARD + " INTEGER, "
				+ CATEGORY + " INTEGER, "
				+ PIN + " VARCHAR"
				+ ")";
				
				public CCDbHelper(Context _context, String _name,
						SQLiteDatabase.CursorFactory _factory, int _version) {
					super(_context, _name, _factory, _version);
				}

				@Override
				public void onCreate(SQLiteDatabase _db) {
					_db.execSQL(DATABASE_CREATE);
				}

				@Override
				public void onUpgrade(SQLiteDatabase _db, int _oldVersion, int _newVersion) {
				}
	}
	
}
