/*
 * Retrofit interface that reports a notification open to one endpoint in two forms: a reactive
 * Observable call and a blocking call that returns the response directly. Both send a
 * NotificationOpenData body whose map holds the notification id under the key id.
 */
package com.dalsavik.api;

import com.dalsavik.api.rx.IgnoredResponse;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

public interface NotificationsApi {
    /**
     * The leading slash resolves against the host root, so any path segments in the base URL are
     * dropped for this endpoint.
     */
    @POST("/notification_opens.json")
    Observable<Response<Void>> postNotificationOpen(@Body NotificationOpenData notificationOpen);

    @POST("/notification_opens.json")
    Response<IgnoredResponse> syncPostNotificationOpen(@Body NotificationOpenData notificationOpen);

    class NotificationOpenData {
        final Map<String, String> notificationContext = new HashMap<>();

        public NotificationOpenData(String notificationId) {
            notificationContext.put("id", notificationId);
        }

        public Map<String, String> getNotificationContext() {
            return notificationContext;
        }
    }
}
