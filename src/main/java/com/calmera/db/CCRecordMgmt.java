/*
 * Keeps a local table of club cards, reached through a ContentResolver on
 * ClubCardsProvider.CONTENT_URI, in step with a remote card server. A card moves between three
 * forms: server JSON (getCardFromJSON), CCRecord objects, and table rows (getContentValues going
 * in, createCardFromCursor coming out). Adding, updating and deleting first change the local table
 * and then send a request to the server, usually on a new thread. The credential fields filled by
 * cinit and the shared loc field carry the request from the method that builds it to the thread
 * that sends it. Rows are mostly found by barcode plus program id, and program id 0 is sent to the
 * server as 534.
 */
package com.calmera.db;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;

import com.crashlytics.android.Crashlytics;
import com.calmera.api.signature.ApiSignature;
import com.calmera.db.entities.Card;
import com.calmera.user.AccountCardServices;
import com.calmera.user.UserInfo;
import com.calmera.utilities.ApacheHttpClient;
import com.calmera.utilities.AppConstants;
import com.calmera.utilities.FileServices;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class CCRecordMgmt 
{
	/**
	 * Filled by cinit from the UserInfo singleton and stays null until then; pushCard tests this
	 * field to decide whether cinit still has to run.
	 */
	public String IMEI;
	public String phoneNo;
	public String passHash;
	public String userName;
	/**
	 * Request URL or query built by pushCard, deleteCard or updateCard. Background threads read it
	 * when they run, not when they are started, so they send whatever value it holds at that
	 * moment.
	 */
	public String loc = "";
	
	
	/**
     * Populates IMEI, phoneNo, passHash, and userName
     * 
     * @param _context
     *            is the Android Context in which this is called
     */
	private void cinit(Context _context)
	{
		// The fallback strings are used when no credentials are stored, so these two reads never
		// leave passHash or userName null.
		SharedPreferences pref = _context.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
		passHash = pref.getString("password", "invalidpassword");
		userName = pref.getString("username", "invalidusername");
		
		/**Get UserInfo Singleton */
		UserInfo userInfo = UserInfo.getInstance();
		
		IMEI = userInfo.getIMEI();
		phoneNo = userInfo.getPhoneNo();
	}
	
	/**
	 * Get a CCRecord as a ContentValues to pass to an update/insert operation
	 * 
	 * @param _ccRecord CCRecord to get in ContentValues format
	 * @return CCRecord as ContentValues
	 */
	public ContentValues getContentValues(CCRecord _ccRecord)
	{
		// Keys are the table's column names, and createCardFromCursor reads the same columns back.
		// The logo URL, balance and previous program id are not part of the row.
		ContentValues values = new ContentValues();

		values.put("cc_barcode", _ccRecord.getBarcode());
		values.put("cc_hasImage", _ccRecord.HasImage());
		values.put("cc_barcode_image", _ccRecord.getBarcodeimage());
		values.put("cc_logo", _ccRecord.getLogo());
		values.put("cc_personal_note", _ccRecord.getPersonalNote());
		values.put("cc_store_name", _ccRecord.getStoreName());
		values.put("cc_store_type", _ccRecord.getStoreType());
		
		values.put("fkClubCards", _ccRecord.getFkClubCards());
		values.put("cc_hide_first_digits", _ccRecord.getHideFirstDigits());
		values.put("cc_hide_last_digits", _ccRecord.getHideLastDigits());
		values.put("cc_barcode_type", _ccRecord.getBarcodeType());
		values.put("cc_card_id", _ccRecord.getCardId());
		values.put("cc_has_physical_card", _ccRecord.getHasPhysicalCard());
		values.put("cc_category", _ccRecord.getCategory());
        values.put("cc_pin", _ccRecord.getPin());
		
		return values;
	}
	

	/**
	 * Builds a record from one server card object. A missing or mistyped required key throws, and
	 * the catch returns the record with every field set before the failure kept and the rest left
	 * at their defaults.
	 */
	public CCRecord getCardFromJSON(JSONObject cardJSON) 
	{
		CCRecord newCCRecord = new CCRecord();
		
		try
		{
			newCCRecord.setCardId(cardJSON.getInt("id"));

			// Previous and current program id start out equal, so a later updateCardDB, which
			// matches on the previous id, finds the row stored under this id.
			newCCRecord.setPreviousFkClubCards(cardJSON.getInt("program_id"));
			newCCRecord.setFkClubCards(cardJSON.getInt("program_id"));

			// The JSON boolean is stored as 1 or 0; createCardFromCursor uses -1 for a null
			// column.
			newCCRecord.setHasPhysicalCard(cardJSON.getBoolean("has_card") ? 1 : 0);
			newCCRecord.setBarcode(cardJSON.getString("barcode"));
			newCCRecord.setBarcodeType(cardJSON.getString("barcode_type"));

			newCCRecord.setStoreName(cardJSON.getString("user_program_title"));
			newCCRecord.setPersonalNote(cardJSON.getString("user_description"));

			JSONObject trim = cardJSON.getJSONObject("trim");
			newCCRecord.setHideFirstDigits(trim.getInt("trim_front"));
			newCCRecord.setHideLastDigits(trim.getInt("trim_back"));

			boolean gift_card = cardJSON.getBoolean("gift_card");
			// optString gives "" for a missing key, so pin is not null here unless the JSON holds
			// an explicit null that becomes text.
			String pin = cardJSON.optString("pin");

			JSONObject cat = cardJSON.optJSONObject("categories");

			// Category comes from categories.position when present. A gift card is moved to the
			// gift category unless it is a favorite: gift_card true with position
			// FAVORITE_CATEGORY stays favorite, and gift_card true with no categories becomes
			// GIFT_CARDS_CATEGORY.
			int category = CCRecord.CARDS_CATEGORY; // default
			if (cat != null)
			{
				category = cat.getInt("position");
			}

			if (gift_card && (category != CCRecord.FAVORITE_CATEGORY)) { category = CCRecord.GIFT_CARDS_CATEGORY; }

			// gift cards without a pin get "none"; other cards get no pin
			if (gift_card && (pin == null || pin.length() ==0 || pin.equals("null"))) {
				pin = "none";
			}else if (!gift_card) {
				pin = "";
			}

			newCCRecord.setCategory(category);
			newCCRecord.setPin(pin);
      
			// The comparison is case-sensitive and also passes for a null type, so only the exact
			// string "NONE" skips the barcode image name.
			if (!"NONE".equals(newCCRecord.getBarcodeType())) 
			{
				// a barcode type is set: record the barcode image filename
				newCCRecord.setHasImage("YES");
				newCCRecord.setBarcodeimage(AccountCardServices.getBarcodeImageFilename(newCCRecord.getBarcode(),newCCRecord.getFkClubCards()));
			}
      
			newCCRecord.setLogo(AccountCardServices.getLogoImageFilename(newCCRecord.getBarcode(),newCCRecord.getFkClubCards()));
			// Read last, so if cdn_logo is missing every other field is already set before the
			// catch.
			newCCRecord.setLogoURL(cardJSON.getString("cdn_logo"));
		} catch (Exception e){/* do nothing.... */}

		return newCCRecord;
	}
	
	
	/**
	 * Inserts the record only when no row has the same barcode and program id, and returns true
	 * only in that case. When httpPost is true it also marks new_card_added and sends the card to
	 * the server asynchronously.
	 */
	public boolean addCard_storage(CCRecord _ccRecord, Context _context, boolean httpPost) 
	{
		cinit(_context);
		ContentResolver cr = _context.getContentResolver();
		boolean recordInserted = false;
		String barcode_type = _ccRecord.getBarcodeType();
		
		// Single quotes are doubled so the barcode stays inside the SQL string literal, e.g.
		// O'Hara becomes O''Hara.
		String barcode = _ccRecord.getBarcode().replaceAll("'", "''");
			
		//first, let's make sure this record doesn't already exist in the db
		String w = "cc_barcode='" + barcode + "' AND fkClubCards=" + _ccRecord.getFkClubCards();
		Cursor c = cr.query(ClubCardsProvider.CONTENT_URI, null, w, null, null);
		int dbCount = c.getCount(); 
		c.close();
		
		//if we already have this one, don't add a duplicate.
		if (dbCount == 0){
			ContentValues values = getContentValues(_ccRecord);
			cr.insert(ClubCardsProvider.CONTENT_URI, values);
			
			if (httpPost) // Send to server if appropriate
			{	
				SharedPreferences pref = _context.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
				// The preference is committed before pushCard starts its thread, so the flag is
				// set even if the post fails.
				pref.edit().putBoolean("new_card_added", true).commit();
				pushCard(_ccRecord, _context, barcode_type, true);
			}
			recordInserted = true;
		}
		
		return recordInserted;
	}

	/**
	 * Canonical paths resolve ".." segments and links, so a name such as "../x" ends up outside
	 * base and returns false. Appending the separator stops "/img" from matching "/imgs/x". Any
	 * IOException counts as outside.
	 */
	private static boolean isInsideFolder(String folder, String fileName)
	{
		try {
			String base = new File(folder).getCanonicalPath();
			String target = new File(folder, fileName).getCanonicalPath();
			return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
		} catch (IOException e) { return false; }
	}

	/**
	 * Null becomes "" so the URL never holds the text "null". The one-argument URLEncoder.encode
	 * uses the platform default charset.
	 */
	private static String safeEncode(String s)
	{
		String encoded = "";
		if (s != null) encoded = URLEncoder.encode(s);
		return encoded;
	}

	/**
	 * Null becomes "", so callers can use the result without a null check.
	 */
	private static String safeDecode(String s)
	{
		String decoded = "";
		if (s != null) decoded = URLDecoder.decode(s);
		return decoded;
	}

	/**
	 * Builds the create-card URL into loc and posts it, on a new thread when async is true or on
	 * the caller's thread otherwise. postCard then merges the server's reply into the local row.
	 */
	public void pushCard(final CCRecord _ccRecord, final Context _context, String barcode_type, boolean async) {
		
		// Only runs cinit when the credentials have not been loaded yet, e.g. when pushCard is
		// called directly rather than from addCard_storage.
		if (IMEI == null) cinit(_context);
		
		String bctype_slug;
		
		// A type of one character or less, or null, is sent as NONE.
		if (barcode_type != null && barcode_type.length() > 1){
			bctype_slug = "&card[barcode_type]=" + barcode_type;
		}else {
			bctype_slug = "&card[barcode_type]=NONE";
		}
		
		int card_program_id = _ccRecord.getFkClubCards();
		// Program id 0 is sent as 534; getCard maps 534 back to 0 for local lookups.
		if (card_program_id == 0){
			card_program_id = 534;
		}

		
		// The signature call receives only the URL up to the device id, and the card fields are
		// appended to the string it returns.
		loc = ApiSignature.appendApiSignatureToUri(_context,
			AppConstants.server_root_443 + "/cards.json?" +
			"card[original_device_uuid]=" + safeEncode(IMEI)) +

			"&card[barcode]=" + safeEncode(_ccRecord.getBarcode()) +
			"&card[user_description]=" + safeEncode(_ccRecord.getPersonalNote()) +
			"&card[pin]=" + safeEncode(_ccRecord.getPin()) +
			"&card[balance]=" + safeEncode(_ccRecord.getBalance()) +
			"&card[program_id]=" + Integer.toString(card_program_id) +
			"&card[user_program_title]=" + safeEncode(_ccRecord.getStoreName()) +
			"&card[trim_attributes][trim_front]=" + Integer.toString(_ccRecord.getHideFirstDigits()) +
			"&card[trim_attributes][trim_back]=" + Integer.toString(_ccRecord.getHideLastDigits()) +
			"&card[category]=" + Integer.toString(_ccRecord.getCategory()) +
			bctype_slug;

		if (async)
		{
			Thread t = new Thread() {
				public void run() {
					postCard(_ccRecord, _context);
				}
			};
			t.start();
		}
		else postCard(_ccRecord, _context);			
	}

	/*
	 * POSTs the card URL built by pushCard() and updates the card
	 * in the local db from the server's reply
	 */
	private void postCard(CCRecord _ccRecord, Context _context)
	{
		// The reply is parsed as JSON. Any failure here, in parsing or in a missing key, is caught
		// and ignored, which leaves the local row as it was.
		String response = ApacheHttpClient.httpPOST(loc, false, null);
		
		try
		{	
			JSONObject addedCard = new JSONObject(response);
			JSONObject cardJSON = addedCard.getJSONObject("card");
			if (cardJSON != null)
			{	
				int cardId = cardJSON.getInt("id");
				boolean has_card = cardJSON.getBoolean("has_card");
				int newProgramId = cardJSON.getInt("program_id");
				String newBarcode = cardJSON.getString("barcode");
				String newBarcodeType = cardJSON.getString("barcode_type");
				JSONObject trim = cardJSON.getJSONObject("trim");
				int newHideFirstDigits = trim.getInt("trim_front");
				int newHideLastDigits = trim.getInt("trim_back");
				String newProgramTitle = cardJSON.getString("program_title");
		
				// let's update the card in the db
				CCRecord newCCRecord = getCard(_ccRecord.getBarcode(), _ccRecord.getFkClubCards(), _context);
				if (newCCRecord != null)
				{					
					newCCRecord.setCardId(cardId);
					// The previous id is taken from the stored row before the new program id
					// overwrites it, so updateCardDB's where clause matches the old row.
					newCCRecord.setPreviousFkClubCards(newCCRecord.getFkClubCards());
					newCCRecord.setFkClubCards(newProgramId);
					newCCRecord.setHasPhysicalCard(has_card ? 1 : 0);
					newCCRecord.setBarcode(newBarcode);
					newCCRecord.setBarcodeType(newBarcodeType);
					newCCRecord.setHideFirstDigits(newHideFirstDigits);
					newCCRecord.setHideLastDigits(newHideLastDigits);
					newCCRecord.setStoreName(newProgramTitle);

					// Keyed by the original barcode, because the server may have returned a
					// different one.
					updateCardDB(_ccRecord.getBarcode(), newCCRecord, _context);

					// refresh the saved images when the server changed the card
					if ((newBarcode != null && !newBarcode.equals(_ccRecord.getBarcode()))
							|| (newBarcodeType != null && !newBarcodeType.equals(_ccRecord.getBarcodeType()))) {
						AccountCardServices.saveBarcodeImage(newBarcode, newBarcodeType, newProgramId, _context);
						new AccountCardServices().saveLogoImage(newBarcode, newProgramId, newProgramTitle, null, _context);
					} 
					else if (newProgramId != _ccRecord.getFkClubCards()){
						new AccountCardServices().saveLogoImage(newBarcode, newProgramId, newProgramTitle, null, _context);
					}
				}
			}
		} catch (Exception e){ }
	}
	
	/**
	 * Gets a CCRecord uniquely identified by a pair (barcode_number, card_program_id)
	 * 
	 * @param _barcodeNumber barcode number of record
	 * @param _id program id
	 * @param _context Android context
	 * @return CCRecord if record exists, null otherwise 
	 */
	public static CCRecord getCard(String _barcodeNumber, int _id, Context _context)
	{
		// Defaults to matching on program id rather than server card id.
		return getCard(_barcodeNumber, _id, _context, true);
	}
	
	// Looks up by program id, or by card id when isProgramId is false
	public static CCRecord getCard(String _barcodeNumber, int _id, Context _context, boolean isProgramId)
	{
		// With isProgramId false, matches barcode and cc_card_id. Otherwise it matches barcode and
		// program id, treating 534 and 0 as the same: the query uses 0 first and retries with 534
		// only when nothing is found. For example, _id 534 with no rows under 0 runs a second
		// query on 534.
		ContentResolver cr = _context.getContentResolver();
		CCRecord ccRecord = null;
		
		String s = _barcodeNumber.replaceAll("'", "''");
		String w;
	
		if (isProgramId)
		{
			if (_id == 534) _id = 0; // program id 534 may be stored as 0
			w = "cc_barcode='" + s + "' AND fkClubCards=" + _id;
		}
		else w =  "cc_barcode='" + s + "' AND cc_card_id=" + _id;
		Cursor c = cr.query(ClubCardsProvider.CONTENT_URI, null, w, null, null);

	
		try
		{	
			int dbCount = c.getCount();
			// The retry only happens for program-id lookups that found no row under 0. The first
			// cursor is closed before c is replaced, and finally closes the second.
			if (isProgramId && dbCount < 1 && _id == 0)
			{ 
				// nothing stored under 0, try 534 as well
				_id = 534;
				w = "cc_barcode='" + s + "' AND fkClubCards=" + _id;
				c.close();
				c = cr.query(ClubCardsProvider.CONTENT_URI, null, w, null, null);
				dbCount = c.getCount();
			}
			
			// Fill in either the first matched record or null, depending on whether anything was found
			if (dbCount > 0)
			{
				// A fresh cursor sits before the first row, so one moveToNext lands on the first
				// match; any further matches are ignored.
				c.moveToNext();
				ccRecord = createCardFromCursor(c);
			}
			else ccRecord = null;
		}
		catch (Exception e){}
		finally { c.close(); }
		
		return ccRecord;
	}
        
        /**
         * Looks up by server card id alone, with no barcode, and returns the first match.
         */
        public static CCRecord getCard(int id, Context _context)
	{
		String w =  "cc_card_id='" + id + "'";
		return getCard(w, _context);
	}
	
	/**
	 * Gets a CCRecord uniquely indexed in the local clubcards table.
	 * 
	 * @param localId
	 *            ID in the CCRecord table
	 * @param _context
	 *            Android context
	 * @return CCRecord if index exists, null otherwise
	 */
	@Deprecated public static CCRecord getCardByLocalId(int localId, Context _context)
	{
		// Widens to long and delegates; the result is the same as the long overload.
		return CCRecordMgmt.getCardByLocalId((long)localId, _context);
	}

	public static CCRecord getCardByLocalId(long localId, Context context)
	{
		// Matches the table's local _id column.
		String whereClause = "_id='" + localId + "'";
		return getCard(whereClause, context);
	}

	/**
	 * Gets a CCRecord on the basis of where clause.
	 * @param whereClause selection for the card query
	 * @param _context Android context
	 * @return first matching CCRecord, null if none
	 */
	private static CCRecord getCard(String whereClause, Context _context)
	{
		// Shared lookup for a ready-made where clause. It returns the first row or null;
		// exceptions are logged to Crashlytics and also give null.
		ContentResolver cr = _context.getContentResolver();
		CCRecord ccRecord = null;
		
		Cursor c = cr.query(ClubCardsProvider.CONTENT_URI, null, whereClause, null, null);
	
		try
		{
			int dbCount = c.getCount();
			if (dbCount > 0)
			{
				c.moveToNext();
				ccRecord = createCardFromCursor(c);
			}
		}
		catch (Exception e){ Crashlytics.logException(e); }
		finally { c.close(); }
		
		return ccRecord;
	}
	
	/**
	 * Gets the number of card of given category from the local CCRecord table.
	 * 
	 * @param category
	 *            is the category value
	 * @param _context
	 *            is the application context
	 * @return the number of card of given category in local table.
	 */
	public static int getCategoryCount(int category, Context _context)
	{
		// Returns 0 when the provider gives a null cursor or getCount throws.
		ContentResolver cr = _context.getContentResolver();
		String w = "cc_category='" + category + "'";
		int count = 0;
		Cursor c = cr.query(ClubCardsProvider.CONTENT_URI, null, w, null, null);
		if (c != null)
		{
			try
			{
				count = c.getCount();
			}
			catch (Exception e)
			{
				Crashlytics.logException(e);
			}
			finally
			{
				c.close();
			}
		}
		return count;
	}

	/**
	 * Deletes the local row and asks the server to delete it too. The return value reflects only
	 * the local delete, since the server call runs on its own thread and its result is not read.
	 */
	public boolean deleteCard(CCRecord _ccRecord, Context _context) {
		cinit(_context);
		ContentResolver cr = _context.getContentResolver();
		boolean recordDeleted = false;
		
		String card_barcode = _ccRecord.getBarcode();
		int card_program_id = _ccRecord.getFkClubCards();

		// Selection arguments carry the values here, so the barcode needs no quote escaping,
		// unlike the other queries.
		String where = String.format("%s = ? AND %s = ?", "cc_barcode", "fkClubCards");
		String[] selectionArgs = {card_barcode, String.valueOf(card_program_id)};
		
		int rows = cr.delete(ClubCardsProvider.CONTENT_URI, where, selectionArgs);
		if (rows != 0)
		{
			recordDeleted = true;
		}

		// Switched to 534 only after the local delete, which used the id as stored, including 0.
		if (card_program_id == 0){
			card_program_id = 534;
		}
		
		// Builds a command-style query with the credentials from cinit. The password hash is
		// appended without URL encoding, unlike the other fields.
		loc = "command=deletecard&identifier=" + 
		URLEncoder.encode(IMEI) + 
		"&PID=" + URLEncoder.encode(phoneNo) +
		"&username=" + URLEncoder.encode(userName) + 
		"&password=" + passHash +
		"&Text=" + URLEncoder.encode(card_barcode) + 
		"&storeid=" + Integer.toString(card_program_id);
		
		loc = AppConstants.server_443 + loc;

		Thread t = new Thread() {

			public void run() {

				ApacheHttpClient.httpGET(loc);
			}
		};

		t.start();
		return recordDeleted;
	}
	
	/**
	 * Deletes every row one at a time along with its front and back card pictures, and returns
	 * true if any delete removed a row.
	 */
	public boolean deleteAllCards(Context _context) {
		ContentResolver cr = _context.getContentResolver();
		boolean recordDeleted = false;
		String w;
		
		Cursor c = getAllCards(_context);

		if (c.moveToFirst()) {
			do {
				String barcode = c.getString(ClubCardsProvider.BARCODE_COLUMN);
				String escapedBarcode = barcode.replaceAll("'", "''");
				int program_id = c.getInt(c.getColumnIndex("fkClubCards"));
				// Matches on barcode only, so rows sharing a barcode with another program are
				// removed by the first delete; when their own turn comes the delete returns 0, but
				// their pictures are still deleted.
				w = "cc_barcode='" + escapedBarcode + "'";

				if (cr.delete(ClubCardsProvider.CONTENT_URI, w, null) > 0) recordDeleted = true;
				AccountCardServices.deleteCardPictureBitmap(barcode, program_id,
					Card.SIDE_FRONT, false);
				AccountCardServices.deleteCardPictureBitmap(barcode, program_id,
					Card.SIDE_BACK, false);
			}
			while (c.moveToNext());
			}

			c.close();
			return recordDeleted;
	}
	
	/**
	 * True when at least one row has this barcode and program id; there is no 0/534 mapping here.
	 */
	public boolean recordExists(String _barcodeNumber, long program_id, Context _context){
		ContentResolver cr = _context.getContentResolver();
		boolean recordExists = false;
		
		String w = "cc_barcode='" + _barcodeNumber.replaceAll("'","''") + "' AND fkClubCards=" + program_id;
		
		Cursor c = cr.query(ClubCardsProvider.CONTENT_URI, null, w, null, null);
		int dbCount = c.getCount(); 
		c.close();
		if (dbCount != 0) recordExists = true;
		return recordExists;
	}
  
	/**
	 * Rewrites the row found by prior barcode and the record's previous program id with all of the
	 * record's values. Callers must set previousFkClubCards to the id the row is stored under. It
	 * returns true when a matching row existed, not according to how many rows the update changed.
	 */
	public boolean updateCardDB(String prior_barcodeNumber, CCRecord _ccRecord, Context _context){
		boolean recordInserted = false;
		
		int program_id = _ccRecord.getPreviousFkClubCards();
		ContentResolver cr = _context.getContentResolver();

		String w = "cc_barcode='" + prior_barcodeNumber.replaceAll("'","''") + "' AND fkClubCards=" + program_id;
		// The path segment is appended straight onto CONTENT_URI's string to form the update URI.
		Uri updateUri = Uri.parse(ClubCardsProvider.CONTENT_URI + "CCInfo");
		
		Cursor c = cr.query(ClubCardsProvider.CONTENT_URI, null, w, null, null);
		int dbCount = c.getCount(); 
		c.close();
		
		//if we already have this one, update
		if (dbCount > 0){
			ContentValues values = getContentValues(_ccRecord);
			cr.update(updateUri, values, w, null);
			recordInserted = true;
		}
		
		return recordInserted;
	}
	

	/**
	 * Updates the local row, then sends the change as a POST whose _method parameter is put. The
	 * original fields identify the card by its previous program id and prior barcode.
	 */
	public boolean updateCard(String prior_barcodeNumber, CCRecord _ccRecord, Context _context) {
		cinit(_context);
		int program_id = _ccRecord.getFkClubCards();
		boolean recordInserted = updateCardDB(prior_barcodeNumber, _ccRecord, _context);
		
		// Only card[program_id] gets the 0 to 534 mapping; original[program_id] is sent as stored.
		if (program_id == 0){
			program_id = 534;
		}

		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(12);

		nameValuePairs.add(new BasicNameValuePair("_method", "put"));

		nameValuePairs.add(new BasicNameValuePair("original[original_device_uuid]", IMEI));
		nameValuePairs.add(new BasicNameValuePair("original[program_id]", Integer.toString(_ccRecord.getPreviousFkClubCards())));
		nameValuePairs.add(new BasicNameValuePair("original[barcode]", prior_barcodeNumber));

		nameValuePairs.add(new BasicNameValuePair("card[barcode]", _ccRecord.getBarcode()));
		nameValuePairs.add(new BasicNameValuePair("card[user_description]", _ccRecord.getPersonalNote()));
		nameValuePairs.add(new BasicNameValuePair("card[program_id]", Integer.toString(program_id)));
		nameValuePairs.add(new BasicNameValuePair("card[user_program_title]", _ccRecord.getStoreName()));
		nameValuePairs.add(new BasicNameValuePair("card[barcode_type]", _ccRecord.getBarcodeType()));
		nameValuePairs.add(new BasicNameValuePair("card[trim_attributes][trim_front]", Integer.toString(_ccRecord.getHideFirstDigits())));
		nameValuePairs.add(new BasicNameValuePair("card[trim_attributes][trim_back]", Integer.toString(_ccRecord.getHideLastDigits())));
		
		nameValuePairs.add(new BasicNameValuePair("device[uuid]", IMEI));
		
                nameValuePairs.add(new BasicNameValuePair("card[pin]", _ccRecord.getPin()));
                
		//authenticate user
		if (UserInfo.getInstance().getIsRegistered()){
			nameValuePairs.add(new BasicNameValuePair("email", UserInfo.getInstance().getUserName()));
			nameValuePairs.add(new BasicNameValuePair("password", UserInfo.getInstance().getPasswordHash()));
		}

		
		// Set just before the thread starts; PostParamsThread reads loc when it runs.
		loc = AppConstants.server_root_443 + "/cards/1.json";

		PostParamsThread t = new PostParamsThread();
		t.params = nameValuePairs;
		t.start();
		
		return recordInserted;
	}

	/** POSTs params to loc in the background */
    private class PostParamsThread extends Thread {

    	/**
    	 * Must be assigned before start(); run posts whatever list this field holds.
    	 */
    	public List<NameValuePair> params;

    	public void run() {
    		ApacheHttpClient.httpPOST(loc,false,params);
    	}
    }

	/**
	 * Rows whose logo path is not under sdcard get their cc_logo replaced by the default
	 * drawable's resource id, written as decimal text. Rows with a null logo do not match, because
	 * NOT on a NULL LIKE result is NULL in SQL.
	 */
	public boolean updateCardsReferencedLogo(Context _context){
		ContentResolver cr = _context.getContentResolver();
		String w = "NOT cc_logo LIKE '/sdcard/%' AND NOT cc_logo LIKE 'sdcard/%'";
		boolean recordUpdated = false;
		
		Cursor c = cr.query(ClubCardsProvider.CONTENT_URI, null, w, null, null);
		c.moveToFirst();
		int dbCount = c.getCount();
		if (dbCount > 0){
			// Only moves through the rows without reading them; dbCount alone decides the update.
			for (int i=0; i<dbCount; i++){c.moveToNext();}
		}
		c.close();
		if (dbCount > 0) {
			Uri updateUri = Uri.parse("content://com.ralnebex.kring.google.zxing.client.android/CCInfo");
			ContentValues values = new ContentValues();
			values.put("cc_logo", String.valueOf(com.calmera.R.drawable.kr_default2));
			cr.update(updateUri, values, w, null);
			recordUpdated = true;
		}
		return recordUpdated;
	}
	
	/**
	 * Renames .png logo and barcode image references under sdcard to .bak
	 * 
	 * @param _context Android context
	 * @return true if any row was updated
	 */
	public boolean updateReferenceToInvisibleFiles(Context _context){
		ContentResolver cr = _context.getContentResolver();
		
		//find rows with logo imgs starting with "/sdcard/" or "sdcard/"
		String w = "cc_logo LIKE '/sdcard/%' OR cc_logo LIKE 'sdcard/%'";
		
		boolean recordUpdated = false;
		
		Cursor c = cr.query(ClubCardsProvider.CONTENT_URI, null, w, null, null);
		
		
		Uri updateUri = Uri.parse("content://com.ralnebex.kring.google.zxing.client.android/CCInfo");
		ContentValues values = new ContentValues();	
		String logoToRename, w2 = "";
		
		int dbCount = c.getCount();
		if (dbCount > 0){
			for (int i=0; i<dbCount; i++){
				c.moveToNext();
				logoToRename = c.getString(ClubCardsProvider.LOGO_COLUMN);
				w2="cc_logo=?";
				if (logoToRename.substring(logoToRename.length()-3).equals("png")){
					values.put("cc_logo", logoToRename + ".bak");
					// Updates every row with this exact old path at once; a later row with the
					// same path then matches nothing, because the cursor still shows the old
					// value.
					cr.update(updateUri, values, w2, new String[] { logoToRename });
					recordUpdated = true;
				}
			}
		}
		
		c.close();
		
		
		//find rows with barcode imgs starting with "/sdcard/" or "sdcard/"
		w = "cc_barcode_image LIKE '/sdcard/%' OR cc_barcode_image LIKE 'sdcard/%'";
		String barcodeToRename;
		c = cr.query(ClubCardsProvider.CONTENT_URI, null, w, null, null);
		// A fresh ContentValues keeps the cc_logo key from the first pass out of these
		// barcode-image updates.
		values = new ContentValues();
		
		dbCount = c.getCount();
		for (int i=0; i<dbCount; i++){
			c.moveToNext();
			barcodeToRename = c.getString(ClubCardsProvider.BARCODE_IMAGE_COLUMN);
			w2 = "cc_barcode_image=?";
			if (barcodeToRename.substring(barcodeToRename.length()-3).equals("png")){
				values.put("cc_barcode_image", barcodeToRename + ".bak");
				cr.update(updateUri, values, w2, new String[] { barcodeToRename });
				recordUpdated = true;
			}
		}
		c.close();
		
		return recordUpdated;
	}
	
	/**
	 * Get all cards in the CCRecord table.
	 * 
	 * Order: by category, then by store name ignoring case.
	 * 
	 * @param _context is the application context
	 * @return Cursor over all rows for local card
	 */
	public Cursor getAllCards(Context _context)
	{
		// Sorted by category number, then by store name ignoring case. The caller owns the cursor
		// and must close it.
		ContentResolver cr = _context.getContentResolver();
		Cursor c = cr.query(ClubCardsProvider.CONTENT_URI, null, null, null,
			"cc_category, "
			+ "cc_store_name collate nocase");
		return c;
	}
	
	/**
	 * Get comma separated list of card ids in database
	 * 
	 * @param _context
	 *            Application Context
	 */
	public String getCardIdList(Context _context)
	{
		// Local Values
		Cursor c = getAllCards(_context);
		// Joins server card ids with commas in getAllCards' order, e.g. ids 5 then 9 give "5" and
		// then "5,9". It returns "" when there are no cards.
		String card_id_list = "";
		
		// Make sure we have actual cards
		if (c != null && c.moveToFirst())
		{
			do
			{
				int cardId = c.getInt(ClubCardsProvider.CCDbHelper.SERVER_CARD_ID_COLUMN);
				if ("".equals(card_id_list))
					card_id_list += cardId;
				else
					card_id_list += "," + cardId;
			}
			while (c.moveToNext());
		}
		
		if (c != null) c.close();
		return card_id_list;
	}
	
	/**
	 * Saves CCRecord category information with server
	 * 
	 * @param cardId
	 *            PK of the card on the server which is to be updated
	 * @param category
	 *            Category to place the card into
	 * @param context
	 *            Application / Activity context
	 */
	public static void postCardCategory(final int cardId, final int category, final Context context)
	{
		// Sends "favorite" for FAVORITE_CATEGORY and "unfavorite" for any other category to a
		// signed URL, on a new thread. Errors are ignored, and the local row is not touched.
		Thread t_call = new Thread() {
			public void run() {
				String cat;
				if (category == CCRecord.FAVORITE_CATEGORY) cat = "favorite";
				else cat = "unfavorite";
				String s = ApiSignature.appendApiSignatureToUri(context, AppConstants.server_root_443 + "/cards/" + cardId + "/groups/" + cat + ".json");
				try {
					ApacheHttpClient.httpPOST(s, false, null);
				} catch (Exception e) { }
			}
		};
		t_call.start();
	}
	
	/**
	 * Create a CCRecord from a cursor
	 * 
	 * @param cursor
	 *            Cursor object containing values in the first elements
	 */
	public static CCRecord createCardFromCursor(Cursor cursor)
	{
		// Create a brand new card object
		CCRecord ccRecord = new CCRecord();
		
		// The cursor must already be on a row; column 0 is read as the local row id that set_ID
		// keeps.
		ccRecord.set_ID(cursor.getInt(0));
		ccRecord.setBarcode(cursor.getString(ClubCardsProvider.BARCODE_COLUMN));
		ccRecord.setBarcodeimage(cursor.getString(ClubCardsProvider.BARCODE_IMAGE_COLUMN));
		ccRecord.setHasImage(cursor.getString(ClubCardsProvider.HAS_IMAGE_COLUMN));
		ccRecord.setLogo(cursor.getString(ClubCardsProvider.LOGO_COLUMN));
		ccRecord.setPersonalNote(cursor.getString(ClubCardsProvider.PERSONAL_NOTE_COLUMN));
		ccRecord.setStoreName(cursor.getString(ClubCardsProvider.STORE_NAME_COLUMN));
		ccRecord.setStoreType(cursor.getString(ClubCardsProvider.STORE_TYPE_COLUMN));
		
		ccRecord.setFkClubCards(cursor.getInt(cursor.getColumnIndex("fkClubCards")));
		ccRecord.setBarcodeType(cursor.getString(cursor.getColumnIndex("cc_barcode_type")));
		ccRecord.setHideFirstDigits(cursor.getInt(cursor.getColumnIndex("cc_hide_first_digits")));
		ccRecord.setHideLastDigits(cursor.getInt(cursor.getColumnIndex("cc_hide_last_digits")));
		ccRecord.setCardId(cursor.getInt(cursor.getColumnIndex("cc_card_id")));
		
		// A null physical-card column becomes -1, which tells unknown apart from 0 and 1.
		if (cursor.isNull(cursor.getColumnIndex("cc_has_physical_card")))
			ccRecord.setHasPhysicalCard(-1);
		else
			ccRecord.setHasPhysicalCard(cursor.getInt(cursor.getColumnIndex("cc_has_physical_card")));
		ccRecord.setCategory(cursor.getInt(cursor.getColumnIndex("cc_category")));
                
		ccRecord.setPin(cursor.getString(cursor.getColumnIndex("cc_pin")));
		
		return ccRecord;
	}
	
	/**
	 * Parse a URL specifying a new card to add and add it to the card list
	 *
	 * @param url
	 *            Scanned URL (must be a club card type)
	 * @param activity
	 *            Current Activity
	 */
	public static void add_card_from_web(String url, Activity activity){
		
		// Parses the query parameters of a scanned URL, stores the card locally without posting it
		// to the server, saves its logo and barcode images, and sets an offer preference.
		CCRecord cardInfo = null;
		CCRecordMgmt ccRecordMgmt = new CCRecordMgmt();
		HashMap<String, String> paramMap = ApacheHttpClient.parseURL(url);
		
		String program_id = paramMap.get("program_id");
		String barcode = paramMap.get("barcode");
		String program_title = safeDecode(paramMap.get("user_program_title"));
		String barcode_format = paramMap.get("barcode_format");
		String logo_url = safeDecode(paramMap.get("logo_url"));

		String program_description = safeDecode(paramMap.get("user_description"));
		
		new CCRecord(barcode);
		String has_barcode = "YES";
		
		// A missing, empty or NONE format marks the card as having no barcode image.
		if (barcode_format == null ||barcode_format.equals("") || barcode_format.equalsIgnoreCase("NONE")){
			has_barcode = "NO";
		}
		
		int intProgramId;
		try {
			// A missing or non-numeric program_id becomes 0.
			intProgramId = Integer.valueOf(program_id);
		} catch (Exception e) { intProgramId = 0; }
	
		String logo_local = AccountCardServices.getLogoImageFilename(barcode, intProgramId);
				
		cardInfo = new CCRecord(barcode, program_title, program_description, logo_local, "", AccountCardServices.getBarcodeImageFilename(barcode, intProgramId), has_barcode);
		cardInfo.setFkClubCards(intProgramId);
		cardInfo.setPreviousFkClubCards(intProgramId);
		cardInfo.setBarcodeType(barcode_format);
		cardInfo.setHasPhysicalCard(0);
		
		// httpPost false: the card is only stored locally, and an existing barcode and program
		// pair is left unchanged.
		ccRecordMgmt.addCard_storage(cardInfo, activity, false);
		
		//save the logo image locally
		new FileServices();
		// The hidden logo file name is built from the barcode, so it is cached only when the
		// resolved path stays inside imgPath; a barcode containing "../" is skipped.
		String logoFileName = "." + barcode + "Logo.png.bak";
		if (isInsideFolder(AppConstants.imgPath + "/", logoFileName)) {
			// Spaces in the decoded logo URL are escaped as %20; a missing logo_url decodes to "",
			// which leaves only the images path.
			FileServices.cache_file_from_url(AppConstants.server_root_80 + "/images/" + logo_url.replace(" ", "%20"), logoFileName, AppConstants.imgPath + "/");
		}
	
		//save the barcode image
		if (barcode_format != null && !barcode_format.equalsIgnoreCase("NONE")){
			AccountCardServices.saveBarcodeImage(barcode, barcode_format, intProgramId, activity);
		}
		
		//set the last_offer_get to not equal 0
		SharedPreferences pref = activity.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
		// Stores 1 so last_offer_get is no longer 0.
		pref.edit().putLong("last_offer_get", 1L).commit();
	}

}
