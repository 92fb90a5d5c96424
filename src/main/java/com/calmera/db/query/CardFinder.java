package com.calmera.db.query;

import android.text.TextUtils;

import com.calmera.db.KeyRingDatabase;
import com.calmera.db.entities.Card;
import com.calmera.db.entities.ClientRetailer;

/**
 * Card look-ups that combine several KeyRingDatabase reads.
 */
public class CardFinder {
    private final KeyRingDatabase keyRingDatabase;

    public CardFinder(KeyRingDatabase keyRingDatabase) {
        this.keyRingDatabase = keyRingDatabase;
    }

    /**
     * The first active card of the client retailer that has a front or back photo, or null.
     */
    public Card findFirstActiveCardWithAPhoto(ClientRetailer clientRetailer) {
        for (Card card : keyRingDatabase.findAllActiveCardsByClientRetailerId(clientRetailer.getId())) {
            if (!TextUtils.isEmpty(card.getFrontPhoto()) || !TextUtils.isEmpty(card.getBackPhoto())) {
                return card;
            }
        }
        return null;
    }
}
