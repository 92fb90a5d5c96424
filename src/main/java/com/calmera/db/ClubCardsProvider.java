/*
 * A content provider over a single SQLite table of cards. onCreate opens the database through the
 * inner helper, which creates or migrates the schema, and every query, insert, delete and update
 * then runs against that one shared handle. URIs match to three codes: the whole collection, one
 * row by numeric id, and a table-named path that only update accepts. Query cursors register for
 * change notification on their URI, and each write notifies its URI so those observers can
 * refresh.
 */
package com.calmera.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

/**
 * handles the creation, updates and other operations on the DB.
 */
public class ClubCardsProvider extends ContentProvider {
	// URI matching for Content Providers
	private static final int ALLCARDS = 1;
	private static final int CARD_ID = 2;
	private static final int UPDATER = 3;
	/**
	 * The single writable handle opened in onCreate and used by every operation, so each of them
	 * relies on onCreate having run first.
	 */
	private SQLiteDatabase ccholder;
	public static final Uri CONTENT_URI = Uri
			.parse("content://com.ralnebex.kring.google.zxing.client.android/");
	// constants for data base
	private static final String DATABASE_NAME = "ccholder.db";
	/**
	 * Raising this number makes the helper call onUpgrade; the upgrade steps cover versions below
	 * 15.
	 */
	private static final int DATABASE_VERSION = 15;
	public static final String CCINFO_TABLE = "CCInfo";

	public static final String KEY_ID = "_id";
	public static final String BARCODE = "cc_barcode";
	public static final String STORE_NAME = "cc_store_name";
	public static final String PERSONAL_NOTE = "cc_personal_note";
	public static final String LOGO = "cc_logo";
	public static final String STORE_TYPE = "cc_store_type";
	public static final String IMAGE = "cc_barcode_image";
	public static final String HASIMAGE = "cc_hasImage";
	public static final String FKClubCards = "fkClubCards";
	public static final String FKUserCardList = "fkUserCardList";
	public static final String BARCODE_TYPE = "cc_barcode_type";
	public static final String HIDE_FIRST_DIGITS = "cc_hide_first_digits";
	public static final String HIDE_LAST_DIGITS = "cc_hide_last_digits";
	public static final String SERVER_CARD_ID = "cc_card_id";
	public static final String HAS_PHYSICAL_CARD = "cc_has_physical_card";
	public static final String CATEGORY = "cc_category";
	public static final String PIN = "cc_pin";

	/**
	 * contains the corresponding column to a specific string
	 */
	public static final int BARCODE_COLUMN = 1;
	public static final int STORE_NAME_COLUMN = 2;
	public static final int PERSONAL_NOTE_COLUMN = 3;
	public static final int LOGO_COLUMN = 4;
	public static final int STORE_TYPE_COLUMN = 5;
	public static final int BARCODE_IMAGE_COLUMN = 6;
	public static final int HAS_IMAGE_COLUMN = 7;

	// Uri Matcher
	private static final UriMatcher uriMatcher;
	static {
		// Unknown URIs match as NO_MATCH. query falls into its default case and reads the whole
		// table, delete uses only the caller's clause, and update and getType throw.
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		uriMatcher.addURI("com.ralnebex.kring.google.zxing.client.android",
				"ccholder", ALLCARDS);
		// "#" matches only a numeric segment, so path segment 1 of a CARD_ID URI is always digits.
		uriMatcher.addURI("com.ralnebex.kring.google.zxing.client.android",
				"ccholder/#", CARD_ID);
		uriMatcher.addURI("com.ralnebex.kring.google.zxing.client.android",
				"CCInfo", UPDATER);
	}

	@Override
	public boolean onCreate() {

		Context context = getContext();
		CCDbHelper dbHelper = new CCDbHelper(context, DATABASE_NAME, null,
				DATABASE_VERSION);
		ccholder = dbHelper.getWritableDatabase();
		// Returns true whenever a handle was obtained; getWritableDatabase throws rather than
		// returning null when the file cannot be opened.
		return ccholder == null ? false : true;
	}

	@Override
	public String getType(Uri _uri) {
		// UPDATER is not listed, so getType throws for the table-named path even though update
		// accepts it.
		switch (uriMatcher.match(_uri)) {
		case ALLCARDS:
			return "vnd.android.cursor.dir/vnd.paad.earthquake";
		case CARD_ID:
			return "vnd.android.cursor.item/vnd.paad.earthquake";
		default:
			throw new IllegalArgumentException("Unsupported URI: " + _uri);
		}
	}

	@Override
	public Cursor query(Uri _uri, String[] _projection, String _selection,
			String[] _selectionArgs, String _sort) {

		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables(CCINFO_TABLE);
		switch (uriMatcher.match(_uri)) {
		case CARD_ID:
			// For ccholder/7 this adds "_id=7", which SQLiteQueryBuilder ANDs with the caller's
			// selection.
			qb.appendWhere(KEY_ID + "=" + _uri.getPathSegments().get(1));
			break;
		default:
			break;
		}
		String orderBy;
		// The default sort is category, then store name ignoring case: favorites (1000) come
		// first, then cards (2000), then gift cards (3000), each group alphabetical.
		if (TextUtils.isEmpty(_sort))
			orderBy = new String(CATEGORY + ", " + STORE_NAME + " collate nocase");
		else
			orderBy = _sort;

		Cursor c = qb.query(ccholder, _projection, _selection, _selectionArgs,
				null, null, orderBy);

		// Registers for the same URI that the write methods notify, so an open cursor learns when
		// data changes.
		c.setNotificationUri(getContext().getContentResolver(), _uri);

		return c;
	}

	@Override
	public Uri insert(Uri _uri, ContentValues _initialValues) {
		// The URI is not matched, so any URI inserts into the table. insert returns -1 on failure,
		// which the rowID > 0 test turns into an SQLException.
		long rowID = ccholder.insert(CCINFO_TABLE, "quake", _initialValues);
		if (rowID > 0) {
			// Builds a URI of the CARD_ID form; row 42 becomes CONTENT_URI plus "ccholder/42",
			// which query, update and delete accept.
			Uri uri = ContentUris.withAppendedId(
					Uri.withAppendedPath(CONTENT_URI, "ccholder"), rowID);
			getContext().getContentResolver().notifyChange(uri, null);
			return uri;
		}
		throw new SQLException("Failed to insert row into " + _uri);
	}

	@Override
	public int delete(Uri _uri, String where, String[] whereArgs) {
		if (uriMatcher.match(_uri) == CARD_ID) {
			where = DatabaseUtils.concatenateWhere(where, KEY_ID + "=?");
			whereArgs = DatabaseUtils.appendSelectionArgs(whereArgs,
					new String[] { _uri.getPathSegments().get(1) });
		}
		// For other URIs only the caller's clause applies, and a null clause deletes every row.
		int count = ccholder.delete(CCINFO_TABLE, where, whereArgs);
		// Notifies even when no row was deleted.
		getContext().getContentResolver().notifyChange(_uri, null);
		return count;
	}

	@Override
	public int update(Uri _uri, ContentValues _values, String where,
			String[] _whereArgs) {
		int count;
		switch (uriMatcher.match(_uri)) {
		case ALLCARDS:
			count = ccholder.update(CCINFO_TABLE, _values, where, _whereArgs);
			break;
		case CARD_ID:
			String segment = _uri.getPathSegments().get(1);
			// The caller's clause is wrapped in parentheses so an OR inside it cannot escape the
			// id test. For example, ccholder/3 with "a=1 OR b=2" gives "_id=3 AND (a=1 OR b=2)".
			count = ccholder.update(CCINFO_TABLE, _values, KEY_ID
					+ "="
					+ segment
					+ (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""),
					_whereArgs);
			break;
		// Behaves the same as ALLCARDS: only the caller's clause limits which rows change.
		case UPDATER:
			count = ccholder.update(CCINFO_TABLE, _values, where, _whereArgs);
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + _uri);

		}
		getContext().getContentResolver().notifyChange(_uri, null);
		return count;
	}

	/**
	 * Creates the table on a fresh install and adds columns on upgrade. Its constants repeat the
	 * outer ones and add BRIGHTNESS plus the full list of column positions.
	 */
	public class CCDbHelper extends SQLiteOpenHelper {

		private static final String DATABASE_TABLE = CCINFO_TABLE;

		public static final String KEY_ID = "_id";
		public static final String BARCODE = "cc_barcode";
		public static final String STORE_NAME = "cc_store_name";
		public static final String PERSONAL_NOTE = "cc_personal_note";
		public static final String LOGO = "cc_logo";
		public static final String STORE_TYPE = "cc_store_type";
		public static final String IMAGE = "cc_barcode_image";
		public static final String HASIMAGE = "cc_hasImage";
		public static final String BRIGHTNESS = "cc_brightness";
		public static final String FKClubCards = "fkClubCards";
		public static final String FKUserCardList = "fkUserCardList";

		public static final int BARCODE_COLUMN = 1;
		public static final int STORE_NAME_COLUMN = 2;
		public static final int PERSONAL_NOTE_COLUMN = 3;
		public static final int LOGO_COLUMN = 4;
		public static final int STORE_TYPE_COLUMN = 5;
		public static final int BARCODE_IMAGE_COLUMN = 6;
		public static final int HAS_IMAGE_COLUMN = 7;
		public static final int FKCLUBCARDS_COLUMN = 8;
		public static final int FKUSERCARDLIST_COLUMN = 9;
		public static final int BRIGHTNESS_COLUMN = 10;
		public static final int BARCODE_TYPE_COLUMN = 11;
		public static final int HIDE_FIRST_DIGITS_COLUMN = 12;
		public static final int HIDE_LAST_DIGITS_COLUMN = 13;
		public static final int SERVER_CARD_ID_COLUMN = 14;
		public static final int HAS_PHYSICAL_CARD_COLUMN = 15;
		public static final int CATEGORY_COLUMN = 16;
		public static final int PIN_COLUMN = 17;

		public static final String SERVICE_PERFORM_DB_UPGRADE = "action.perform.db.upgrade";

		private static final String DATABASE_NAME = "ccholder.db";
		/**
		 * Builds the complete current schema in one statement, so a new install never runs
		 * onUpgrade. The column order here matches the *_COLUMN positions and the order in which
		 * the upgrades append columns.
		 */
		private static final String DATABASE_CREATE = "create table "
				+ DATABASE_TABLE + " (" + KEY_ID + " "
				+ "INTEGER primary key autoincrement not null, " + BARCODE
				+ " VARCHAR not null, " + STORE_NAME + " VARCHAR, "
				+ PERSONAL_NOTE + " VARCHAR, " + LOGO + " VARCHAR, "
				+ STORE_TYPE + " INTEGER, " + IMAGE + " VARCHAR, " + HASIMAGE
				+ " VARCHAR, " + FKClubCards + " INTEGER, " + FKUserCardList
				+ " INTEGER, " + BRIGHTNESS + " INTEGER, " + BARCODE_TYPE
				+ " VARCHAR, " + HIDE_FIRST_DIGITS + " INTEGER, "
				+ HIDE_LAST_DIGITS + " INTEGER, " + SERVER_CARD_ID
				+ " INTEGER, " + HAS_PHYSICAL_CARD + " INTEGER, " + CATEGORY
				+ " INTEGER, " + PIN
				+ " VARCHAR)";

		private Context mContext;

		public CCDbHelper(Context context, String name,
				SQLiteDatabase.CursorFactory cursorFactory, int _dbVersion) {
			super(context, name, cursorFactory, _dbVersion);
			mContext = context;

		}

		@Override
		public void onCreate(SQLiteDatabase _db) {
			_db.execSQL(DATABASE_CREATE);
		}

		@Override
		public void onOpen(SQLiteDatabase db) {
			super.onOpen(db);
		}

		/**
		 * Adds the columns introduced since the installed schema version;
		 * failures (e.g. a column that already exists) are ignored.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase _db, int _oldVersion,
				int _newVersion) {

			// Each step is guarded only by the old version, so a database several versions behind
			// runs every later step in order; from version 11, all four blocks run.
			if (_oldVersion < 12) {
				// One try covers the whole block, so if an ALTER throws, for example because its
				// column already exists, the ALTERs after it in that block are skipped and the
				// next version block still runs.
				try {
					_db.execSQL("ALTER table " + CCINFO_TABLE + " Add "
							+ FKClubCards + " INT null;");
					_db.execSQL("ALTER table " + CCINFO_TABLE + " Add "
							+ FKUserCardList + " INT null;");
					_db.execSQL("ALTER table " + CCINFO_TABLE + " Add "
							+ BRIGHTNESS + " INT null;");
				} catch (SQLiteException e) {
				}

				// Only the step from below version 12 sets this static in-memory flag, and it sets
				// it whether or not the ALTERs succeeded.
				DBValidator.setUpgradable(true);
			}

			if (_oldVersion < 13) {
				try {
					_db.execSQL("ALTER table " + CCINFO_TABLE + " Add "
							+ BARCODE_TYPE + " TEXT null;");
					_db.execSQL("ALTER table " + CCINFO_TABLE + " Add "
							+ HIDE_FIRST_DIGITS + " INT null;");
					_db.execSQL("ALTER table " + CCINFO_TABLE + " Add "
							+ HIDE_LAST_DIGITS + " INT null;");
					_db.execSQL("ALTER table " + CCINFO_TABLE + " Add "
							+ SERVER_CARD_ID + " INT null;");
				} catch (SQLiteException e) {
				}
			}

			if (_oldVersion < 14) {
				try {
					_db.execSQL("ALTER table " + CCINFO_TABLE + " Add "
							+ HAS_PHYSICAL_CARD + " INT null;");
				} catch (SQLiteException e) {
				}
			}
			if (_oldVersion < 15) {
				try {
					// Existing rows get CARDS_CATEGORY (2000) as their category instead of null,
					// so they sort and read as ordinary cards.
					_db.execSQL("ALTER table " + CCINFO_TABLE + " Add "
							+ CATEGORY + " INT null default " + CCRecord.CARDS_CATEGORY + ";");
					_db.execSQL("ALTER table " + CCINFO_TABLE + " Add "
							+ PIN + " TEXT null;");
				} catch (SQLiteException e) {
				}
			}
		}
	}

}
