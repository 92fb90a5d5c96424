/*
 * Reads and deletes rows of the Card table through the DAO of OrmLiteDataSource. Lookups by id
 * return null when no row matches. The list queries go through the base findAllBy helpers, while
 * getAllActiveCardIds builds its own single-column query.
 */
package com.calmera.db;

import android.content.Context;
import android.util.Log;

import com.calmera.db.entities.Card;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Cards are keyed by the server's card id, so findByServerId and findById look up the same row.
 */
public class CardDataSource extends OrmLiteDataSource<Card, Long> {
    private static final String TAG = "CardDataSource";

    public CardDataSource(Context context) {
        super(context, Card.class);
    }

    public Card findById(long id) {
        return getDao().queryForId(id);
    }

    public Card findByServerId(long serverId) {
        return findById(serverId);
    }

    public List<Card> getAllActiveCards() {
        return findAllBy(Card.FIELD_ACTIVE, true);
    }

    /**
     * Only the id column is selected, so the Card objects returned are partial and only getId() is
     * read from them. A SQLException while building the query is logged, and the caller gets an
     * empty list.
     */
    public List<Long> getAllActiveCardIds() {
        List<Long> ids = new ArrayList<>();
        try {
            QueryBuilder<Card, Long> query = getDao().queryBuilder().selectColumns(Card.FIELD_ID);
            query.where().eq(Card.FIELD_ACTIVE, true);
            for (Card card : getDao().query(query.prepare())) {
                ids.add(card.getId());
            }
        } catch (SQLException e) {
            Log.e(TAG, "getAllActiveCardIds failed", e);
        }
        return ids;
    }

    /**
     * Both conditions must match. If several rows do, the first in table order is returned; no
     * match, or a null from a failed query, gives null.
     */
    public Card findByBarcodeAndProgramId(String barcode, long programId) {
        Map<String, Object> fieldValues = new HashMap<>();
        fieldValues.put(Card.FIELD_BARCODE, barcode);
        fieldValues.put(Card.FIELD_PROGRAM_ID, programId);
        List<Card> cards = findAllBy(fieldValues);
        if (cards == null || cards.isEmpty()) {
            return null;
        }
        return cards.get(0);
    }

    /**
     * Two map entries make findAllBy join the conditions with AND. The result is null, not empty,
     * if the query fails.
     */
    public List<Card> findAllByActiveAndClientRetailerId(boolean active, long clientRetailerId) {
        Map<String, Object> fieldValues = new HashMap<>();
        fieldValues.put(Card.FIELD_ACTIVE, active);
        fieldValues.put(Card.FIELD_CLIENT_RETAILER_ID, clientRetailerId);
        return findAllBy(fieldValues);
    }

    /**
     * Unlike the lookups, this method lets a SQL failure propagate to the caller.
     */
    public void deleteInactive() throws SQLException {
        DeleteBuilder<Card, Long> deleteBuilder = getDao().deleteBuilder();
        deleteBuilder.where().eq(Card.FIELD_ACTIVE, false);
        deleteBuilder.delete();
    }
}
