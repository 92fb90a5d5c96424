/*
 * Loads every stored card record into a list and moves a card into or out of the favorite
 * category. addOrRemoveFromFavorites picks the new category from the card's current one. A card
 * leaving favorites goes to the gift card category if it has a non-blank pin, otherwise to the
 * loyalty card category. It then re-reads the stored record by barcode and program id, saves the
 * new category, posts it with the card's server id, refreshes the application's widget data and
 * finally notifies the optional callback. The Application passed in must be a MainApplication,
 * because it is cast to one.
 */
package com.calmera.cards;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;

import com.ralnebex.kring.google.zxing.client.android.MainApplication;
import com.calmera.db.CCRecord;
import com.calmera.db.CCRecordMgmt;

import java.util.ArrayList;
import java.util.List;

public class CardManager {
    public interface FavoriteCallback {
        void addedToFavorites();

        void removedFromFavorites();
    }

    /**
     * Copies each cursor row into a record in cursor order. A null cursor gives an empty list, and
     * the cursor is closed once it has been read to the end.
     */
    public static List<CCRecord> getAllCards(Context context) {
        List<CCRecord> cards = new ArrayList<>();
        CCRecordMgmt ccRecordMgmt = new CCRecordMgmt();

        Cursor cursor = ccRecordMgmt.getAllCards(context);
        while (cursor != null && cursor.moveToNext()) {
            CCRecord card = CCRecordMgmt.createCardFromCursor(cursor);
            cards.add(card);
        }

        if (cursor != null) {
            cursor.close();
        }

        return cards;
    }

    public static void addOrRemoveFromFavorites(Application application, CCRecord card, FavoriteCallback callback) {
        int oldCardCategory = card.getCategory();
        String id = card.getBarcode();
        int fkClubCards = card.getFkClubCards();

        int newCategory;
        boolean addingToFavorites;
        // The category the card has now decides the direction: a favorite is sent back to its
        // non-favorite category, and anything else becomes a favorite.
        if (isCardFavorited(card)) {
            newCategory = getNonFavoriteCardCategory(card);
            addingToFavorites = false;
        } else {
            // Favorite category
            newCategory = CCRecord.FAVORITE_CATEGORY;
            addingToFavorites = true;
        }

        CCRecordMgmt db = new CCRecordMgmt();
        // Edits the record as stored, not the passed-in object, so only the category and previous
        // program id differ from what the database already holds.
        CCRecord record = CCRecordMgmt.getCard(id, fkClubCards, application);
        record.setCategory(newCategory);
        record.setPreviousFkClubCards(fkClubCards);
        db.updateCardDB(id, record, application);

        // Uses the server card id from the stored record, while the local update above is keyed by
        // barcode.
        CCRecordMgmt.postCardCategory(record.getCardId(), newCategory, application);
        ((MainApplication) application).widgetFlatFile();

        // Runs last, so the callback only fires after the database write, the post and the widget
        // refresh have been called.
        performCallback(addingToFavorites, callback);
    }

    /**
     * A null callback is accepted and silently skipped.
     */
    static void performCallback(boolean addingToFavorites, FavoriteCallback callback) {
        if (callback != null) {
            if (addingToFavorites) {
                callback.addedToFavorites();
            } else {
                callback.removedFromFavorites();
            }
        }
    }

    static int getNonFavoriteCardCategory(CCRecord card) {
        int newCategory;
        if (isCardAGiftCard(card)) {
            // Gift card category
            newCategory = CCRecord.GIFT_CARDS_CATEGORY;
        } else {
            // Loyalty card category
            newCategory = CCRecord.CARDS_CATEGORY;
        }
        return newCategory;
    }

    static boolean isCardAGiftCard(CCRecord card) {
        boolean isGiftCard = false;
        String pin = card.getPin();
        // A pin made only of whitespace counts as no pin. For example, "  " trims to length 0, so
        // the card is treated as a loyalty card.
        if (pin != null && pin.trim().length() != 0) {
            // Tries looking at pin to determine if gift card
            isGiftCard = true;
        }
        return isGiftCard;
    }

    public static boolean isCardFavorited(CCRecord card) {
        // A null card counts as not favorited, so callers can pass null without checking.
        return card != null && CCRecord.FAVORITE_CATEGORY == card.getCategory();
    }
}
