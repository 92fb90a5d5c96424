/*
 * Builds the list of items a home-screen widget shows: every active card of each active retailer
 * entry, each tagged with whether its retailer is a favorite. The favorites-only setting is read
 * first. The database is then walked retailer by retailer, and each card is flattened into a
 * WidgetItem. Nothing is cached, so each call re-reads both the settings and the database.
 */
package com.calmera.widget.data;

import com.calmera.db.KeyRingDatabase;
import com.calmera.db.entities.Card;
import com.calmera.db.entities.ClientRetailer;
import com.calmera.db.entities.MyRetailer;
import com.calmera.settings.KeyRingSettings;

import java.util.ArrayList;
import java.util.List;

public class WidgetDataSource {
    private final KeyRingDatabase keyRingDatabase;
    private final KeyRingSettings keyRingSettings;

    public WidgetDataSource(KeyRingDatabase keyRingDatabase, KeyRingSettings keyRingSettings) {
        this.keyRingDatabase = keyRingDatabase;
        this.keyRingSettings = keyRingSettings;
    }

    /**
     * Items come in the retailer order the database returns, then in card order within each
     * retailer. An empty list comes back when nothing matches.
     */
    public List<WidgetItem> getWidgetItems() {
        List<WidgetItem> widgetItems = new ArrayList<WidgetItem>();
        for (CardEntry cardEntry : getCardsAndClientRetailers()) {
            Card card = cardEntry.card;
            boolean favorite = cardEntry.favorite;

            widgetItems.add(new WidgetItem(card.getTitle(), card.getLogoUrl(), card.getId(), card.getClientRetailerId(), favorite));
        }

        return widgetItems;
    }

    private List<CardEntry> getCardsAndClientRetailers() {
        return getCardEntries(getCardSelectionCriteria());
    }

    private List<CardEntry> getCardEntries(CardSelectionCriteria cardSelectionCriteria) {
        // Example: retailer A is a favorite with two active cards and B is not and has one.
        // AllCards gives three entries (A, A, B); FavoriteCardsOnly gives two (A, A).
        boolean favoriteCardsOnly = CardSelectionCriteria.FavoriteCardsOnly.equals(cardSelectionCriteria);
        List<CardEntry> cardEntries = new ArrayList<CardEntry>();

        List<MyRetailer> myRetailers = keyRingDatabase.getActiveMyRetailers();
        // A null retailer list is treated like an empty one, so the widget simply shows no items.
        if (myRetailers == null) {
            return cardEntries;
        }

        for (MyRetailer myRetailer : myRetailers) {
            long clientRetailerId = myRetailer.getClientRetailerId();

            ClientRetailer clientRetailer = keyRingDatabase.findClientRetailerById(clientRetailerId);
            // A retailer entry whose client retailer row cannot be found is skipped, together with
            // all its cards.
            if (clientRetailer == null) {
                continue;
            }

            if (favoriteCardsOnly && !clientRetailer.isFavorite()) {
                continue;
            }

            Iterable<Card> cardIterator = keyRingDatabase.findAllActiveCardsByClientRetailerId(clientRetailerId);
            for (Card card : cardIterator) {
                // The favorite flag belongs to the retailer, so every card of one retailer carries
                // the same value.
                cardEntries.add(new CardEntry(card, clientRetailer.isFavorite()));
            }
        }

        return cardEntries;
    }

    private CardSelectionCriteria getCardSelectionCriteria() {
        // The setting is read here once per call, so changing it affects only later refreshes.
        if (keyRingSettings.showOnlyFavoritesForWidgets()) {
            return CardSelectionCriteria.FavoriteCardsOnly;
        }

        return CardSelectionCriteria.AllCards;
    }

    private static class CardEntry {
        public final Card card;
        public final boolean favorite;

        public CardEntry(Card card, boolean favorite) {
            this.card = card;
            this.favorite = favorite;
        }
    }

    private enum CardSelectionCriteria {
        AllCards,
        FavoriteCardsOnly
    }
}
