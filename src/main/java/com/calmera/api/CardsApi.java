/*
 * Wraps the card create, delete and view requests. CreateCardRequest nests a Card under a "card"
 * key as the POST body. Client uses the V4 endpoint for create and delete, while ClientVersionless
 * uses KeyRingApi.ENDPOINT for the GET under /api/v5. Each client method returns an unexecuted
 * Call whose query carries the entries of getApiSignatureMap.
 */
package com.calmera.api;

import android.content.Context;

import com.calmera.api.client.AbstractClient;
import com.calmera.api.models.ClientRetailer;

import java.util.Map;

import retrofit.RestAdapter;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

public class CardsApi {
    public static class CreateCardRequest {
        /**
         * Final and created up front, so callers can fill the card fields directly without a null
         * check; it is serialised as the "card" object of the body.
         */
        public final Card card = new Card();

        public static class Card {
            public Card() {}
            /**
             * Stays 0 unless the caller sets it before addCard.
             */
            public long   program_id = 0;
            public String barcode;
            public String barcode_type;
            public String user_program_title;
            public String user_description;
            public String pin;
            public float balance;
            public boolean gift_card = false;
        }
    }

    public static class CreateCardResponse {
        public long new_card_id;
        public ClientRetailer retailer;
    }

    public static class Card {
        public Long id;
    }

    public static class ViewCardResponse {
        public String ip_address;
    }

    private interface Service {
        @POST("/api/v4/cards.json")
        public Call<CreateCardResponse> postCard(
                @Body CreateCardRequest request, @QueryMap Map<String, String> data);

        @DELETE("/api/v4/cards/{card_id}.json")
        public Call<Void> deleteCard(@Path("card_id") long cardId,
                @QueryMap Map<String, String> data);

        @GET("/api/v5/cards/{card_id}.json")
        public Call<ViewCardResponse> viewCard(@Path("card_id") long cardId,
                @QueryMap Map<String, String> otherArgs);
    }

    public static class Client extends AbstractClient<Service> {
        public Client(Context context) {
            super(context, Service.class, KeyRingApi.V4_API_ENDPOINT);
        }

        public Call<CreateCardResponse> addCard(CreateCardRequest cardRequest) {
            return mService.postCard(cardRequest, getApiSignatureMap());
        }

        public Call<Void> deleteCard(long cardId) {
            return mService.deleteCard(cardId, getApiSignatureMap());
        }

        /**
         * Only calls the superclass, so this client logs at the same level as AbstractClient.
         */
        @Override
        protected RestAdapter.LogLevel getLogLevel() {
            return super.getLogLevel();
        }
    }

    /**
     * Uses the base endpoint rather than the V4 one, and its only request is the /api/v5 view
     * path.
     */
    public static class ClientVersionless extends AbstractClient<Service> {
        public ClientVersionless(Context context) {
            super(context, Service.class, KeyRingApi.ENDPOINT);
        }

        public Call<ViewCardResponse> viewCard(long retailerId, long cardId) {
            // The retailer id goes in the query, the card id in the path.
            Map<String, String> apiSignatureMap = getApiSignatureMap();
            // Extends the signature map in place, so the map must accept put; for example,
            // retailerId 42 adds retailer_id=42 next to the signature entries.
            apiSignatureMap.put("retailer_id", Long.toString(retailerId));

            return mService.viewCard(cardId, apiSignatureMap);
        }
    }
}
