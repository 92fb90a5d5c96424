/*
 * Posts free-form key/value debug logs to the debug_logs endpoint. Log collects values through
 * chained put calls, and log sends them with a new Client, which merges them into the signed query
 * map and passes them to the Retrofit service with a callback instead of waiting for a result.
 */
package com.calmera.api;

import android.content.Context;

import com.calmera.api.client.AbstractClient;

import java.util.HashMap;
import java.util.Map;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.POST;
import retrofit.http.QueryMap;

public class DebugApi {

    public static class Client extends AbstractClient<Service> {

        public Client(Context context) {
            super(context, Service.class, "https://mobile.app.example/");
        }

        public void postLog(Map<String, String> subparams) {
            postLog(subparams, new EmptyCallback());
        }

        /**
         * subparams are written after the signature entries, so a key present in both replaces the
         * signature value; all values travel as query parameters of the POST.
         */
        public void postLog(Map<String, String> subparams, Callback<Response> processor) {
            final Map<String, String> queryMap = getApiSignatureMap();
            queryMap.putAll(subparams);
            mService.postLog(queryMap, processor);
        }
    }

    private interface Service {

        @POST("/debug_logs.json")
        void postLog(@QueryMap Map<String, String> subparams, Callback<Response> processor);

    }

    @SuppressWarnings("unused")
    public static class Log {

        public static Log create() {
            return new Log();
        }

        /**
         * Putting the same key twice keeps only the last value.
         */
        private Map<String, String> mLogValues = new HashMap<>();

        private Log() {
            //All instances must be created from the create()
        }

        public Log put(String key, String value) {
            mLogValues.put(key, value);
            return this;
        }

        /**
         * Each call builds a new Client from the given context and sends the values collected so
         * far; the map is not cleared afterwards.
         */
        public void log(Context context) {
            DebugApi.Client debugApiClient = new DebugApi.Client(context);
            debugApiClient.postLog(mLogValues);
        }
    }

}
