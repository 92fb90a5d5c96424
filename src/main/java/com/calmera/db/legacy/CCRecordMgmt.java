/*
 * Reads every row of the legacy card table through ClubCardsProvider and turns each into a
 * CCRecord; getAllCardRecords drives and closes the cursor, while createCardFromCursor maps one
 * row.
 */
package com.calmera.db.legacy;

import android.content.Context;
import android.database.Cursor;

import com.google.common.base.Preconditions;

import java.util.ArrayList;
import java.util.List;

public class CCRecordMgmt {
	
	/**
	 * The null projection returns all columns in table order, which createCardFromCursor needs
	 * because it reads the first eight by fixed position; this sort by store name replaces the
	 * provider's default category-first order.
	 */
	public Cursor getAllCards(Context context) {
		return context.getContentResolver().query(ClubCardsProvider.CONTENT_URI, 
				null, 
				null,
				null, 
				ClubCardsProvider.STORE_NAME + " collate nocase");
	}

	public List<CCRecord> getAllCardRecords(Context context) {
		List<CCRecord> cards = new ArrayList<CCRecord>();
		Cursor cursor = getAllCards(context);
		// Guava throws NullPointerException with this message if the resolver returns no cursor.
		Preconditions.checkNotNull(cursor, "Failed to create cursor for old cards");
		try {
			// An empty table makes moveToFirst false, giving an empty list; the finally block
			// closes the cursor even if mapping a row throws.
			if (cursor.moveToFirst()) {
				do {
					cards.add(createCardFromCursor(cursor));
				} while (cursor.moveToNext());
			}
		} finally {
			cursor.close();
		}
		return cards;
	}
	
	public static CCRecord createCardFromCursor(Cursor c) {
		CCRecord record = new CCRecord();
				
		record.set_ID(c.getInt(0));
		record.setBarcode(c.getString(ClubCardsProvider.BARCODE_COLUMN));
		record.setBarcodeimage(c.getString(ClubCardsProvider.BARCODE_IMAGE_COLUMN));
		record.setHasImage(c.getString(ClubCardsProvider.HAS_IMAGE_COLUMN));
		record.setLogo(c.getString(ClubCardsProvider.LOGO_COLUMN));
		record.setPersonalNote(c.getString(ClubCardsProvider.PERSONAL_NOTE_COLUMN));
		record.setStoreName(c.getString(ClubCardsProvider.STORE_NAME_COLUMN));
		record.setStoreType(c.getString(ClubCardsProvider.STORE_TYPE_COLUMN));
		// Columns after the first eight are found by name, so their position in the table does not
		// matter here.
		record.setFkClubCards(c.getInt(c.getColumnIndex(ClubCardsProvider.FKClubCards)));
		
		record.setBarcodeType(c.getString(c.getColumnIndex(ClubCardsProvider.BARCODE_TYPE)));
		
		record.setHideFirstDigits(c.getInt(c.getColumnIndex(ClubCardsProvider.HIDE_FIRST_DIGITS)));
		record.setHideLastDigits(c.getInt(c.getColumnIndex(ClubCardsProvider.HIDE_LAST_DIGITS)));
		record.setCardId(c.getInt(c.getColumnIndex(ClubCardsProvider.SERVER_CARD_ID)));
		// If the value is not set in the database, then it will be null. Initialize to -1.
		if (c.isNull(c.getColumnIndex(ClubCardsProvider.HAS_PHYSICAL_CARD))) {
			record.setHasPhysicalCard(-1);
		} else {
			record.setHasPhysicalCard(c.getInt(c.getColumnIndex(ClubCardsProvider.HAS_PHYSICAL_CARD)));		
	    }
		record.setCategory(c.getInt(c.getColumnIndex(ClubCardsProvider.CATEGORY)));
		record.setPin(c.getString(c.getColumnIndex(ClubCardsProvider.PIN)));

		return record;
	}

}
