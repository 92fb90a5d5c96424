package com.calmera.db;

import android.content.Context;
import android.database.Cursor;

import com.calmera.db.legacy.CCRecordMgmt;

/**
 * Checks the state of the card database and keeps the upgrade flags.
 */
public class DBValidator
{
    private CCRecordMgmt _recordMgmt = new CCRecordMgmt();

    public DBValidator() {
    }

    public boolean dbHasCards(Context context) {
        boolean hasCards = true;

        Cursor c = _recordMgmt.getAllCards(context);

        if (c.getCount() == 0)
            hasCards = false;

        c.close();

        return hasCards;
    }
    
    
    private static boolean isUpgradable = false;
    private static boolean isUpgradableGiftCard = false;
    
    /**
     * flag if the current DB can be used with new upgrades
     */
	public static boolean isUpgradable() {
		return isUpgradable;
	}

	/**
	 * flag that the new db has been upgraded
	 * 
	 * @param isUpgradable
	 */
	public static void setUpgradable(boolean isUpgradable) {
		DBValidator.isUpgradable = isUpgradable;
	}

	/**
	 * flag if the current DB can be used with gift card upgrades
	 */
	public static boolean isUpgradableGiftCard() {
		return isUpgradableGiftCard;
	}

	/**
	 * flag that the new db has been upgraded with gift card features
	 * 
	 * @param isUpgradableGiftCard
	 */
	public static void setUpgradableGiftCard(boolean isUpgradableGiftCard) {
		DBValidator.isUpgradableGiftCard = isUpgradableGiftCard;
	}
}
