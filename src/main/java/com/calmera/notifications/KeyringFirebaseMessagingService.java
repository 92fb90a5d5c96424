package com.calmera.notifications;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.calmera.settings.KeyRingSettings;
import com.calmera.utilities.NotificationUtil;
import com.calmera.workers.FirebaseRegistrationWorker;
import com.dalsavik.api.NotificationsApi;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.Map;

import javax.inject.Inject;

import dagger.android.AndroidInjection;

/**
 * Receives the Key Ring server's push messages and posts them as notifications whose tap is
 * recorded by FirebaseNotificationIntentLaunchingService; sends each new FCM token to the server
 * through FirebaseRegistrationWorker.
 *
 * Message data: "message" (text; the notification body is used when absent), "url" (deep link
 * opened on tap), "id" (server notification id the open is recorded under), "image_url" (optional
 * picture).
 */
public class KeyringFirebaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = "KeyringFCMService";

    static final String KEY_MESSAGE = "message";
    static final String KEY_URL = "url";
    static final String KEY_ID = "id";
    static final String KEY_IMAGE_URL = "image_url";

    @Inject
    Picasso picasso;
    @Inject
    NotificationsApi notificationsApi;
    @Inject
    KeyRingSettings keyRingSettings;

    /**
     * Sends the current FCM token to the server again, e.g. after a login changed the account the
     * device belongs to.
     */
    public static void forcePushToken(Context context) {
        final Context applicationContext = context.getApplicationContext();
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
            if (task.isSuccessful() && task.getResult() != null) {
                FirebaseRegistrationWorker.Companion.scheduleWorker(task.getResult(), applicationContext);
            } else {
                Log.e(TAG, "Could not get the FCM token", task.getException());
            }
        });
    }

    @Override
    public void onCreate() {
        AndroidInjection.inject(this);
        super.onCreate();
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        FirebaseRegistrationWorker.Companion.scheduleWorker(token, getApplicationContext());
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();

        String message = data.get(KEY_MESSAGE);
        if (TextUtils.isEmpty(message) && remoteMessage.getNotification() != null) {
            message = remoteMessage.getNotification().getBody();
        }

        Bitmap image = null;
        String imageUrl = data.get(KEY_IMAGE_URL);
        if (!TextUtils.isEmpty(imageUrl)) {
            try {
                // Messages arrive on a background thread, so the picture may be loaded in place.
                image = picasso.load(imageUrl).get();
            } catch (IOException e) {
                Log.w(TAG, "Could not load notification image " + imageUrl, e);
            }
        }

        NotificationSender sender = new NotificationSender(
                this, keyRingSettings.getNotificationSettings(), new FirebaseNotificationIntentLaunchingService());
        sender.processNotification(data.get(KEY_URL), NotificationUtil.GENERIC_CHANNEL_ID, message, data.get(KEY_ID), image);
    }
}
