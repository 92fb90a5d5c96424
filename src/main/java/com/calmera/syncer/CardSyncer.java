/*
 * Mirrors the server's card list into the local card table. Every local row id starts as a
 * deletion candidate, and the cards returned for the stored version are upserted by server id,
 * with each matched row dropped from the candidates. The rows left over are deleted, and only then
 * is the reply's version saved. Any local card absent from the reply is therefore deleted. A
 * RetrofitError skips the deletes and the version save, so the next run asks again with the old
 * version.
 */
package com.calmera.syncer;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.calmera.api.CardsApi;
import com.calmera.db.CardDataSource;
import com.calmera.db.entities.Card;
import com.calmera.utilities.AppConstants;

import java.util.HashSet;
import java.util.Set;

import retrofit.RetrofitError;

public class CardSyncer {
    private static final String CARDS_DATA_VERSION = "cards_version";
    private final Context mContext;

    public CardSyncer(Context context) {
        mContext = context;
    }

    public void sync() {
        CardsApi.Client client = new CardsApi.Client(mContext);
        CardDataSource ds = new CardDataSource(mContext);

        try {
            Set<Long> deletes = new HashSet<Long>();

            for (Card existing : ds.getAll()) {
                deletes.add(existing.getId());
            }

            SharedPreferences prefs = AppConstants.getKeyRingPreferences(mContext);
            // 0 is used when no version has been stored yet.
            long version = prefs.getLong(CARDS_DATA_VERSION, 0);
            CardsApi.Cards response = client.getCards(version);

            for (CardsApi.Card apiCard : response.cards) {
                Card card = ds.findByServerId(apiCard.id);

                if (card == null) {
                    card = new Card();
                } else {
                    // Matched rows survive. For example, with local ids {1, 2, 3} and a reply
                    // matching rows 1 and 3, only row 2 is deleted below.
                    deletes.remove(card.getId());
                }

                updateWithResponse(card, apiCard);
                ds.getDao().createOrUpdate(card);
            }

            for (long deleteId : deletes) {
                ds.getDao().deleteById(deleteId);
            }

            // This is reached only after every upsert and delete has finished without a
            // RetrofitError.
            prefs.edit().putLong(CARDS_DATA_VERSION, response.version).apply();

        } catch (RetrofitError e) {
            Log.e("KR", String.format("Failed synchronizing cards: %s", e));

        } finally {
            ds.close();
        }
    }

    private void updateWithResponse(Card card, CardsApi.Card apiCard) {
        card.setServerId(apiCard.id);

        String keywords = apiCard.mopub_keywords;
        // A null keywords value is stored as an empty string.
        if (keywords == null) {
            keywords = "";
        }
        card.setMopubKeywords(keywords);
    }
}
