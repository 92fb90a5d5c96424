package com.calmera.api;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.typeadapters.RuntimeTypeAdapter;
import com.calmera.api.client.AbstractClient;
import com.calmera.api.models.ActionGroup;
import com.calmera.api.models.ExpressRetailer;
import com.calmera.api.models.ExpressRetailerInterests;
import com.calmera.api.models.ExpressSession;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.joda.time.DateTime;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.converter.GsonConverter;
import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.GET;
import retrofit.http.PATCH;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Path;
import retrofit.http.Query;
import retrofit.http.QueryMap;

public class KeyRingExpressApi {

    /**
     * Pairs a parsed session with the latitude and longitude sent in the request's query map.
     */
    public static class ExpressSessionData {
        public ExpressSession mExpressSession;
        public double mLatitude;
        public double mLongitude;
    }

    public static class Client extends AbstractClient<Service> {
        public Client(Context context) {
            super(context, Service.class, "https://shopping.app.example/api");
        }

        /**
         * Wraps the caller's callback: on success it adds lat and lon from the query map to the
         * session, on failure it forwards the RetrofitError unchanged.
         */
        public void getExpressSession(final String reason, final long reason_id, final Callback<ExpressSessionData> callback) {
            final Map<String, String> queryMap = getApiSignatureMap();
            mService.getExpressSession(reason, reason_id, queryMap, new Callback<ExpressSession>() {
                @Override
                public void success(ExpressSession expressSession, Response response) {
                    ExpressSessionData data = new ExpressSessionData();
                    data.mExpressSession = expressSession;
                    // The signature map must hold numeric "lat" and "lon" strings; a missing key
                    // makes Double.valueOf throw NullPointerException and a non-number throws
                    // NumberFormatException.
                    data.mLatitude = Double.valueOf(queryMap.get("lat"));
                    data.mLongitude = Double.valueOf(queryMap.get("lon"));
                    callback.success(data, response);
                }

                @Override
                public void failure(RetrofitError retrofitError) {
                    callback.failure(retrofitError);
                }
            });
        }

        /**
         * Runs the request on the calling thread; Retrofit throws RetrofitError on failure, and a
         * null session body gives a null result rather than an empty ExpressSessionData.
         */
        public ExpressSessionData getExpressSession(String reason, long reason_id) {
            Map<String, String> queryMap = getApiSignatureMap();
            ExpressSession session = mService.getExpressSession(reason, reason_id, queryMap);
            ExpressSessionData data = null;
            if(session != null)
            {
                data = new ExpressSessionData();
                data.mExpressSession = session;
                data.mLatitude = Double.valueOf(queryMap.get("lat"));
                data.mLongitude = Double.valueOf(queryMap.get("lon"));
            }
            return data;
        }

        public void getRetailerInterests(Callback<ExpressRetailerInterests> callback) {
            final Map<String, String> queryMap = getApiSignatureMap();
            mService.getRetailerInterests(queryMap, callback);
        }

        /**
         * Nothing is reported to the caller; a failed delete is only logged at error level under
         * the "KR" tag.
         */
        public void deleteRetailerInterest(ExpressRetailer retailer) {
            final Map<String, String> queryMap = getApiSignatureMap();
            mService.deleteRetailerInterest(retailer.id, queryMap, new Callback<Response>() {
                @Override
                public void success(Response body, Response response) {

                }

                @Override
                public void failure(RetrofitError retrofitError) {
                    Log.e("KR", "Error deleting retailer interest: " + retrofitError);
                }
            });
        }

        public void postRetailerInterest(final ExpressRetailer retailer) {
            final Map<String, String> queryMap = getApiSignatureMap();
            // Registers the interest with interest_source "express"; failures are logged at debug
            // level and otherwise ignored.
            mService.postRetailerInterests(retailer.id, "express", queryMap, new Callback<Response>() {
                @Override
                public void success(Response body, Response response) {

                }

                @Override
                public void failure(RetrofitError retrofitError) {
                    Log.d("KR", "Error posting retailer interest: " + retrofitError);
                }
            });
        }

        /**
         * Event payload, sent as JSON under the action_group_event key.
         */
        public static class ActionGroupEvent {
            public String event;
            public String action;
            public String action_id;
            public String action_meta;
            public Long action_group_id;
        }

        public void trackSessionOpen(long sessionId, Callback<Response> success) {
            final Map<String, String> queryMap = getApiSignatureMap();
            // Marks the session as opened through a query parameter on a PUT, with no request
            // body.
            queryMap.put("express[opened]", "1");
            mService.trackSessionOpen(sessionId, queryMap, success);
        }

        public void trackActionGroupImpressions(Set<Long> actionGroupIds, Callback<Response> success) {
            final Map<String, String> queryMap = getApiSignatureMap();
            // Ids are joined in the set's iteration order, e.g. {3, 7} may give "3,7"; an empty
            // set sends an empty string.
            final String actionGroupIdList = TextUtils.join(",", actionGroupIds);
            queryMap.put("action_group_ids", actionGroupIdList);
            mService.trackActionGroupImpressions(queryMap, success);
        }

        public void trackActionGroupEvent(ActionGroupEvent payload, Callback<Response> success) {
            final Map<String, String> queryMap = getApiSignatureMap();
            // Wrapping gives a body like {"action_group_event": {...}}; this Gson leaves out
            // fields that are null.
            Map<String, ActionGroupEvent> body = new HashMap<>();
            body.put("action_group_event", payload);
            mService.trackActionGroupEvent(body, queryMap, success);
        }

        public void enableExpressNotifications(Boolean enabled, Callback<Response> callback) {
            // Unboxing a null Boolean throws NullPointerException; true is sent as 1 and false as
            // 0.
            int enabledInt = enabled ? 1 : 0;
            final Map<String, String> queryMap = getApiSignatureMap();
            mService.patchNotificationPreferences(enabledInt, queryMap, callback);
        }

        public void enableNotificationSounds(Boolean enabled, Callback<Response> callback) {
            int enabledInt = enabled ? 1 : 0;
            final Map<String, String> queryMap = getApiSignatureMap();
            mService.patchSoundsPreferences(enabledInt, queryMap, callback);
        }


        /**
         * Replaces the inherited adapter so the converter understands the types in express
         * responses; the log level still comes from getLogLevel.
         */
        @Override
        protected RestAdapter createRestAdapter(final String endpoint) {
            // Maps the type labels Retailer, ShoppingList, Text, Image and LocalCoupon to their
            // ActionGroup subclasses; UnknownActionGroup is passed to create together with the
            // base class.
            RuntimeTypeAdapter<ActionGroup> actionGroupAdapter = RuntimeTypeAdapter
                    .create(ActionGroup.class, ActionGroup.UnknownActionGroup.class)
                    .registerSubtype(ActionGroup.RetailerActionGroup.class, "Retailer")
                    .registerSubtype(ActionGroup.ShoppingListActionGroup.class, "ShoppingList")
                    .registerSubtype(ActionGroup.TextActionGroup.class, "Text")
                    .registerSubtype(ActionGroup.ImageActionGroup.class, "Image")
                    .registerSubtype(ActionGroup.LocalCouponsActionGroup.class, "LocalCoupon");

            Gson gson = new GsonBuilder()
                    .registerTypeAdapter(DateTime.class, new DateTimeTypeAdapter())
                    .registerTypeAdapter(ActionGroup.class, actionGroupAdapter)
                    .create();

            return new RestAdapter.Builder().setEndpoint(endpoint)
                    .setConverter(new GsonConverter(gson))
                    .setLogLevel(getLogLevel())
                    .build();
        }
    }

    /**
     * Retrofit treats a method with a return value as a blocking call and one ending in a Callback
     * as asynchronous, which is how the two getExpressSession overloads differ.
     */
    private interface Service {
        @GET("/express.json")
        ExpressSession getExpressSession(@Query("reason") String reason, @Query("reason_id") long reason_id, @QueryMap Map<String, String> queryMap);

        @GET("/express.json")
        void getExpressSession(@Query("reason") String reason, @Query("reason_id") long reason_id, @QueryMap Map<String, String> queryMap, Callback<ExpressSession> callback);

        @GET("/retailer_interests.json")
        void getRetailerInterests(@QueryMap Map<String, String> queryMap, Callback<ExpressRetailerInterests> callback);

        @POST("/retailer_interests.json")
        void postRetailerInterests(@Query("retailer_id") long retailerId, @Query("interest_source") String interestSource, @QueryMap Map<String, String> queryMap, Callback<Response> success);

        /**
         * The retailer id fills the {retailer} segment of the path.
         */
        @DELETE("/retailer_interests/{retailer}.json")
        void deleteRetailerInterest(@Path("retailer") long retailerId, @QueryMap Map<String, String> queryMap, Callback<Response> success);

        @PUT("/express/{session_id}.json")
        void trackSessionOpen(@Path("session_id") long sessionId, @QueryMap Map<String, String> queryMap, Callback<Response> success);

        @POST("/action_group_impressions.json")
        void trackActionGroupImpressions(@QueryMap Map<String, String> queryMap, Callback<Response> success);

        @POST("/action_group_events.json")
        void trackActionGroupEvent(@Body Map<String, Client.ActionGroupEvent> body, @QueryMap Map<String, String> queryMap, Callback<Response> success);

        @PATCH("/notification_preferences/express.json")
        void patchNotificationPreferences(@Query("enabled") int enabled, @QueryMap Map<String, String> queryMap, Callback<Response> success);

        @PATCH("/notification_preferences/express_sounds.json")
        void patchSoundsPreferences(@Query("enabled") int enabled, @QueryMap Map<String, String> queryMap, Callback<Response> success);

    }
}
