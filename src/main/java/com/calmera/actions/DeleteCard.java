package com.calmera.actions;

import android.util.Log;

import com.calmera.api.CardsApi;
import com.calmera.db.KeyRingDatabase;
import com.calmera.db.entities.Card;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Deletes a card on the server. Callers mark the card inactive locally first; once the server has
 * deleted it, the local row is removed too. A 401 goes to the callback (callers show the login
 * prompt); other failures are only logged and leave the inactive row for a later sync.
 */
public class DeleteCard {

    private static final String TAG = "DeleteCard";

    public interface DeleteCallback {
        void onSuccess();

        void on401();
    }

    private final CardsApi.Client cardsApiClient;
    private final KeyRingDatabase keyRingDatabase;

    public DeleteCard(CardsApi.Client cardsApiClient, KeyRingDatabase keyRingDatabase) {
        this.cardsApiClient = cardsApiClient;
        this.keyRingDatabase = keyRingDatabase;
    }

    public void deleteCard(final long cardId, final long clientRetailerId, final DeleteCallback callback) {
        cardsApiClient.deleteCard(cardId).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (response.code() == 401) {
                    callback.on401();
                } else if (response.isSuccessful()) {
                    final Card card = keyRingDatabase.findCardById(cardId);
                    if (card != null) {
                        keyRingDatabase.delete(card);
                    }
                    Log.d(TAG, "Deleted card " + cardId + " of client retailer " + clientRetailerId + ", "
                            + keyRingDatabase.findAllActiveCardsByClientRetailerId(clientRetailerId).size() + " cards left");
                    callback.onSuccess();
                } else {
                    Log.e(TAG, "Delete of card " + cardId + " failed: " + response.code());
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                Log.e(TAG, "Delete of card " + cardId + " failed: " + t.getLocalizedMessage());
            }
        });
    }
}
