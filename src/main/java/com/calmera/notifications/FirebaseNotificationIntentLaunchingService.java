package com.calmera.notifications;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.dalsavik.api.NotificationsApi;

import javax.inject.Inject;

import dagger.android.AndroidInjection;

/**
 * Records the opening of a push notification (POST /notification_opens.json with the
 * notification's id), then opens the notification's url.
 */
public class FirebaseNotificationIntentLaunchingService extends NotificationIntentLaunchingService {
    private static final String TAG = "FirebaseNotifLaunch";

    @Inject
    NotificationsApi notificationsApi;

    public FirebaseNotificationIntentLaunchingService() {
        super("FirebaseNotificationIntentLaunchingService");
    }

    @Override
    public void onCreate() {
        AndroidInjection.inject(this);
        super.onCreate();
    }

    @Override
    protected void trackNotificationOpen(String serverId) {
        try {
            // onHandleIntent runs on the service's own thread, so the post may block.
            notificationsApi.postNotificationOpen(new NotificationsApi.NotificationOpenData(serverId))
                    .toBlocking()
                    .first();
        } catch (RuntimeException e) {
            // A failed post never keeps the notification's screen from opening.
            Log.e(TAG, "Failed to record notification open " + serverId, e);
        }
    }

    @Override
    protected Intent createIntent(Context context) {
        return null;
    }
}
