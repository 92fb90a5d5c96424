/*
 * Immutable bus event carrying the id of the card that was deleted.
 */
package com.calmera.bus.events;

public class CardDeletedEvent {

    private final long cardId;

    public CardDeletedEvent(final long cardId) {
        this.cardId = cardId;
    }

    public long getCardId() {
        return cardId;
    }
}
