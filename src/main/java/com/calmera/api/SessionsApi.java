/*
 * Declares the session and current-user HTTP calls together with the JSON shapes they send and
 * receive. Client targets the v4 endpoint and builds a SessionRequest from the device's Build
 * values before posting it. ClientV5 targets the v5 endpoint and fetches the current user. Both
 * hand the private Service interface to AbstractClient, which builds the proxy once per client.
 * Each call adds the ApiSignature map as query parameters and returns a Retrofit 2 Call that sends
 * nothing until the caller executes or enqueues it.
 */
package com.calmera.api;

import android.content.Context;
import android.os.Build;

import com.calmera.api.client.AbstractClient;
import com.calmera.api.signature.ApiSignature;

import java.util.Map;

import retrofit.RestAdapter;
import retrofit.RetrofitError;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

public class SessionsApi {

    private static final String ENDPOINT = KeyRingApi.V4_API_ENDPOINT;
    private static final String ENDPOINT_V5 = KeyRingApi.V5_API_ENDPOINT;

    /**
     * Request body for the session call; the Gson converter writes each field under its own name,
     * so renaming a field changes the JSON key the server receives.
     */
    public static class SessionRequest
    {
        /**
         * 0 or 1 depending on if push notifications are enabled for the user's device
         */
        public int notifications;

        /**
         * The advertising identifier passed in by the caller.
         */
        public String advertiser_id;

        /**
         * The 'android.os.Build.DEVICE' for the current user's phone or other device.
         */
        public String device_codename;

        /**
         * The 'android.os.Build.VERSION.RELEASE' for the current user's phone or other device.
         */
        public String device_rom;

        /**
         * The 'android.os.Build.MODEL' for the current user's phone or other device.
         */
        public String device_model;
    }


    /**
     * Parsed from the session response; a missing key leaves its field at the Java default, 0 for
     * device_id and null for the others.
     */
    public static class SessionResponse {
        public String email;
        public long device_id;
        public PrivacyPolicy privacy_policy;
        public String api_token;
    }

    public static class DeleteResponse {
        public String message;
    }

    public static class PrivacyPolicy {
        public String accepted;
        public String url;
    }

    /**
     * The id is a boxed Long, so it stays null when the response omits it rather than reading as
     * 0.
     */
    public static class User {
        public String created_at;
        public String zipcode;
        public String email;
        public String first_name;
        public String last_name;
        public String sex;
        public Long id;
    }

    public static class UserResponse {
        public User user;
    }

    public static class Client extends AbstractClient<Service> {

        public Client(Context context) {
            super(context, Service.class, ENDPOINT);
        }

        /**
         * Only the notification flag and the advertiser id come from the caller; the three device
         * fields are taken from the running device's Build constants.
         */
        public Call<SessionResponse> postSessionData(boolean notificationsEnabled, String advertiserUuid) throws KeyRingApiException {
            SessionRequest sessionRequest = new SessionRequest();
            sessionRequest.notifications = notificationsEnabled ? 1 : 0;
            sessionRequest.advertiser_id = advertiserUuid;
            sessionRequest.device_codename = Build.DEVICE;
            sessionRequest.device_rom = Build.VERSION.RELEASE;
            sessionRequest.device_model = Build.MODEL;

            try {
                // The request goes in the JSON body and each signature entry becomes a query
                // parameter.
                return mService.postSessionData(sessionRequest, getApiSignatureMap());
            }
            catch (RetrofitError e) {
                throw new KeyRingApiException(e);
            }
        }

        /**
         * Returns the base level, NONE; the level is only read when a Retrofit 1 adapter is built,
         * and this Service, being annotated with retrofit2.http, gets a Retrofit 2 proxy instead.
         */
        @Override
        protected RestAdapter.LogLevel getLogLevel() {
            return super.getLogLevel();
        }
    }


    public static class ClientV5 extends AbstractClient<Service> {
        public ClientV5(Context context) {
            super(context, Service.class, ENDPOINT_V5);
        }

        /**
         * Reads the same signature map that Client gets through getApiSignatureMap, straight from
         * ApiSignature with the stored context.
         */
        public Call<UserResponse> getUser() throws KeyRingApiException {
            Map<String, String> properties = ApiSignature.getApiSignatureMap(mContext);
            try {
                return mService.getUser(properties);
            }
            catch (RetrofitError e) {
                throw new KeyRingApiException(e);
            }
        }
    }

    /**
     * Its retrofit2.http annotations make AbstractClient.isRetrofit1 return false, so both clients
     * get a Retrofit 2 proxy; each method is served from the endpoint the client was constructed
     * with.
     */
    private interface Service {
        @POST("/api/v4/sessions.json")
        Call<SessionResponse> postSessionData(@Body SessionRequest sessionRequest, @QueryMap Map<String, String> properties);

        @GET("/api/v5/users/current.json")
        Call<UserResponse> getUser(@QueryMap Map<String, String> properties);
    }
}
