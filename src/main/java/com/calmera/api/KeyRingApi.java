/*
 * Holds the server endpoints used by the API clients in this package, plus the card lookup,
 * barcode validation and card update calls. Each endpoint constant is read once, when the class is
 * initialised: a string resource is fetched through MainApplication's context and passed through
 * AppConstants.onRunServer. For that reason the application context must be available before any
 * code touches these constants. Client builds a nested CardUpdate body for the PATCH and puts
 * signature maps in the query.
 */
package com.calmera.api;

import android.content.Context;

import com.ralnebex.kring.google.zxing.client.android.R;
import com.calmera.api.client.AbstractClient;
import com.calmera.api.signature.ApiSignature;
import com.calmera.application.MainApplication;
import com.calmera.utilities.AppConstants;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.PATCH;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public class KeyRingApi {
    /**
     * Compares two different string literals, so the result is always false and every endpoint
     * below comes from the non-staging resource.
     */
    public static Boolean isStaging() {
        if ("production".length() > 0) {
            return "production".equals("staging");
        }
        return false;
    }

    /**
     * Reads an endpoint resource. A run may point the server root (scheme, host and port) of all of
     * them elsewhere, e.g. at a local server: -Dkeyring.server=http://127.0.0.1:PORT/
     */
    private static String endpoint(int resId) {
        return AppConstants.onRunServer(MainApplication.getContext().getString(resId));
    }

    /**
     * Static initialisers run in declaration order the first time KeyRingApi is used, so all five
     * resource lookups happen at that point.
     */
    public static final String ENDPOINT = isStaging()
            ? endpoint(R.string.STAGING_API_ENDPOINT)
            : endpoint(R.string.API_ENDPOINT);
    public static final String V4_API_ENDPOINT = isStaging()
            ? endpoint(R.string.STAGING_V4_API_ENDPOINT)
            : endpoint(R.string.V4_API_ENDPOINT);
    public static final String V5_API_ENDPOINT = isStaging()
            ? endpoint(R.string.STAGING_V5_API_ENDPOINT)
            : endpoint(R.string.V5_API_ENDPOINT);
    public static final String MAIN_ENDPOINT = isStaging()
            ? endpoint(R.string.STAGING_MAIN_ENDPOINT)
            : endpoint(R.string.MAIN_ENDPOINT);
    public static final String GEO_ENDPOINT = isStaging()
            ? endpoint(R.string.STAGING_GEO_ENDPOINT)
            : endpoint(R.string.GEO_ENDPOINT);


    /**
     * Response of check_barcode; its fields mirror the JSON keys.
     */
    public static class BarcodeValidation {
        public boolean valid;
        public String instructions;
        public List<String> formats;
        public String reason;
        public boolean requires_valid_barcode;
    }

    public static class Card {
        public int id;
        public int program_id;
        public String barcode_type;
        public String barcode;
    }

    /**
     * Shapes the PATCH body as {"card": {..., "trim_attributes": {...}}}. Both constructors create
     * their nested object, so updateCard can assign fields without null checks.
     */
    public static class CardUpdate {
        public CardUpdate() {
            card = new Card();
        }
        public Card card;
        public static class TrimAttributes {
            public int trim_front;
            public int trim_back;
        }
        public static class Card {
            public Card() {
                trim_attributes = new TrimAttributes();
            }
            public String user_program_title;
            public String user_description;
            public String barcode;
            public String barcode_type;
            public TrimAttributes trim_attributes;
        }
    }

    public interface Service {
        @GET("/api/v4/programs/{program_id}/check_barcode.json")
        public Call<BarcodeValidation> getBarcodeValidation(@Path("program_id") long programId,
                @Query("barcode") String barcode);

        /**
         * A leading slash in a Retrofit path replaces the path of the base URL, so this
         * unversioned path resolves against the server root of ENDPOINT.
         */
        @GET("/cards/lookup.json")
        public Call<Card> lookupCardObservable(
                @Query("barcode") String barcode, @Query("program_id") long programId,
                @QueryMap Map<String, String> data);

        @PATCH("/api/v4/cards/{card_id}.json")
        public Call<Void> patchCard(@Path("card_id") long cardId,
                @Body CardUpdate data, @QueryMap Map<String, String> signature);
    }

    public static class Client extends AbstractClient<Service> {
        public Client(Context context) {
            super(context, Service.class, KeyRingApi.ENDPOINT);
        }

        public Call<Card> lookupCardObservable(String barcode, long programId) {
            Map<String, String> attributes = getApiSignatureMap();
            return mService.lookupCardObservable(barcode, programId, attributes);
        }

        /**
         * Sends no signature map, unlike the other calls in this client.
         */
        public Call<BarcodeValidation> getBarcodeValidation(long programId, String barcode) {
            return mService.getBarcodeValidation(programId, barcode);
        }

        /**
         * Copies each argument into a fresh CardUpdate, so every field is set on each PATCH,
         * including the two trim values.
         */
        public Call<Void> updateCard(
                long cardId,
                String title, String note,
                String upc, String upcType,
                int trimFront, int trimBack) {
            CardUpdate cardUpdate = new CardUpdate();
            cardUpdate.card.user_program_title = title;
            cardUpdate.card.user_description = note;
            cardUpdate.card.barcode = upc;
            cardUpdate.card.barcode_type = upcType;
            cardUpdate.card.trim_attributes.trim_front = trimFront;
            cardUpdate.card.trim_attributes.trim_back = trimBack;

            // Gets the signature straight from ApiSignature with the client's context instead of
            // calling getApiSignatureMap.
            Map<String, String> data = ApiSignature.getApiSignatureMap(mContext);
            return mService.patchCard(cardId, cardUpdate, data);
        }
    }
}
