/*
 * Manages the retailers a user follows: listing them, fetching one, following, unfollowing and
 * marking favourites. Each Client method starts from the getApiSignatureMap query map and adds its
 * own parameters. The list calls join local id lists into comma-separated strings, and following
 * posts a FollowRetailerData body. Every method returns an unexecuted Call; some wrap a
 * RetrofitError thrown while building it in KeyRingApiException.
 */
package com.calmera.api;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.calmera.api.client.AbstractClient;
import com.calmera.api.models.MyRetailers;
import com.calmera.api.models.RetailerResponse;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.RetrofitError;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public class RetailersApi {
    public static final String ENDPOINT = KeyRingApi.V4_API_ENDPOINT;
    public static final String ENDPOINT_V5 = KeyRingApi.V5_API_ENDPOINT;

    /**
     * Gives the POST body the nested shape retailer.id; for example, id 12 becomes a "retailer"
     * object holding "id": 12.
     */
    private static class FollowRetailerData {
        FollowRetailerData(long id) {
            retailer.put("id", id);
        }
        final Map<String, Long> retailer = new HashMap<>();
    }

    private interface Service  {
        @GET("/api/v4/retailers/my.json")
        public Call<MyRetailers> getMyRetailers(@QueryMap Map<String, String> params);

        /**
         * Same path and parameters as getMyRetailers; the two differ only in which Client method
         * calls them.
         */
        @GET("/api/v4/retailers/my.json")
        public Call<MyRetailers> getMyRetailersAsync(@QueryMap Map<String, String> params);

        @GET("/api/v4/retailers/{retailerId}.json")
        public Call<RetailerResponse> getRetailer(@Path("retailerId") Long retailerId,
                @QueryMap Map<String, String> params);

        @POST("/api/v4/retailers.json")
        public Call<Void> postRetailer(
                @Body FollowRetailerData data, @QueryMap Map<String, String> params);

        @DELETE("/api/v4/retailers/{retailer_id}.json")
        public Call<Void> deleteRetailer(@Path("retailer_id") long retailerId,
                @QueryMap Map<String, String> params);

        /**
         * The favourite flag travels in the query as retailer[favorite], not in the body.
         */
        @PATCH("/api/v4/retailers/{retailer_id}.json")
        public Call<Void> patchRetailer(@Body Object body, @Path("retailer_id") long retailerId,
                @Query("retailer[favorite]") int favorite,
                @QueryMap Map<String, String> params);
    }

    public static class Client extends AbstractClient<Service> {
        public Client(Context context) {
            super(context, Service.class, ENDPOINT);
        }

        /**
         * Both lists must be non-null, because retailerIds.size() is logged and both lists are
         * joined. For example, [3, 7] becomes local_retailer_ids=3,7, and an empty list gives an
         * empty value.
         */
        public Call<MyRetailers> getMyRetailers(List<Long> retailerIds, List<Long> cardIds)
                throws KeyRingApiException {
            Map<String, String> args = getApiSignatureMap();
            Log.d("GET_RETAILERS", "Active retailers: " + retailerIds.size());
            args.put("local_retailer_ids", TextUtils.join(",", retailerIds));
            args.put("local_card_ids", TextUtils.join(",", cardIds));
            try {
                return mService.getMyRetailers(args);
            } catch (RetrofitError retrofitError) {
                throw new KeyRingApiException(retrofitError);
            }
        }

        /**
         * Builds the same query as getMyRetailers, without the log line and without the
         * KeyRingApiException wrapping.
         */
        public Call<MyRetailers> getMyRetailersAsync(List<Long> retailerIds, List<Long> cardIds) {
            Map<String, String> args = getApiSignatureMap();
            args.put("local_retailer_ids", TextUtils.join(",", retailerIds));
            args.put("local_card_ids", TextUtils.join(",", cardIds));
            return mService.getMyRetailersAsync(args);
        }

        public Call<RetailerResponse> getRetailer(Long retailerId) throws KeyRingApiException {
            Map<String, String> args = getApiSignatureMap();
            try {
                return mService.getRetailer(retailerId, args);
            } catch (RetrofitError retrofitError) {
                throw new KeyRingApiException(retrofitError);
            }
        }

        public Call<Void> followRetailer(long retailerId) {
            FollowRetailerData args = new FollowRetailerData(retailerId);
            Map<String, String> signature = getApiSignatureMap();
            return mService.postRetailer(args, signature);
        }

        public Call<Void> unfollowRetailer(long retailerId) {
            return mService.deleteRetailer(retailerId, getApiSignatureMap());
        }

        public Call<Void> favoriteRetailer(long retailerId, boolean isFavorited) {
            // isFavorited true sends retailer[favorite]=1 and false sends 0; the body is an empty
            // string.
            return mService.patchRetailer("", retailerId, isFavorited ? 1 : 0, getApiSignatureMap());
        }
    }
}
