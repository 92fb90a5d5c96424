/*
 * Fetches the current notification from the notifications service in one blocking call.
 * Client.getNotification signs the request with ApiSignature, calls the Retrofit Service, and
 * turns any RetrofitError into a KeyRingApiException, so callers catch that checked type rather
 * than RetrofitError.
 */
package com.calmera.api;

import android.content.Context;

import com.calmera.api.client.AbstractClient;
import com.calmera.api.models.ActionId;
import com.calmera.api.signature.ApiSignature;

import java.util.Map;

import retrofit.RetrofitError;
import retrofit.http.GET;
import retrofit.http.QueryMap;

public class NotificationsApi {
    /**
     * Shape of the notifications.json response: the notification to show, an interval kept as a
     * string, and a response object with no fields.
     */
    public static class NotificationData {
        public Notification combined;
        public String android_notification_interval;
        public Response response;
        public static class Notification {
            public String header;
            public String content;
            public String action;
            public String action_meta;
            public ActionId action_id;
        }
        public static class Response {

        }
    }

    public static class Client extends AbstractClient<Service> {
        public Client(Context context) {
            super(context, Service.class, "https://notifications.app.example/api");
        }

        /**
         * Runs on the calling thread; the signature map is the only query data sent.
         */
        public NotificationData getNotification() throws KeyRingApiException {
            final Map<String, String> queryMap = ApiSignature.getApiSignatureMap(mContext);
            try{
                return mService.getNotification(queryMap);
            }catch(RetrofitError retrofitError){
                // The original RetrofitError is passed into the new exception.
                throw new KeyRingApiException(retrofitError);
            }
        }

    }

    public interface Service {
        @GET("/notifications.json")
        NotificationData getNotification(@QueryMap Map<String, String> subparams);

    }
}
