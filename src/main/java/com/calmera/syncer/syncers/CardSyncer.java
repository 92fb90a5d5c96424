/*
 * Converts API cards into database card entities and links each one to the owning client
 * retailer's id. It then saves each one through KeyRingDatabase. The list overload passes every
 * element to the single-card overload.
 */
package com.calmera.syncer.syncers;

import com.calmera.api.models.Card;
import com.calmera.db.KeyRingDatabase;
import com.calmera.syncer.converters.ApiCardToDbCard;

import java.util.List;

public class CardSyncer {

    private final KeyRingDatabase keyRingDatabase;

    public CardSyncer(KeyRingDatabase keyRingDatabase) {
        this.keyRingDatabase = keyRingDatabase;
    }

    /**
     * A null list does nothing. Null elements are skipped by the single-card overload rather than
     * throwing.
     */
    public void sync(List<Card> cards, long clientRetailerId) {
        if (cards == null) {
            return;
        }

        for (Card card : cards) {
            sync(card, clientRetailerId);
        }
    }
    
    /**
     * Returns the saved entity, or null when card is null. The list overload ignores the result.
     */
    public com.calmera.db.entities.Card sync(Card card, long clientRetailerId) {
        if (card == null) {
            return null;
        }

        com.calmera.db.entities.Card dbCard = ApiCardToDbCard.convert(card);
        dbCard.setClientRetailerId(clientRetailerId);
        keyRingDatabase.createOrUpdate(dbCard);

        return dbCard;
    }
}
