package com.calmera.notifications;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.calmera.settings.NotificationSettings;
import com.calmera.utilities.NotificationUtil;
import com.ralnebex.kring.google.zxing.client.android.R;

/**
 * Posts one notification whose tap goes through the given NotificationIntentLaunchingService,
 * which records the open and opens the url's screen. Sound and vibration follow the user's
 * notification settings.
 */
public class NotificationSender {
    private final Context context;
    private final NotificationSettings settings;
    private final NotificationIntentLaunchingService launchingService;

    public NotificationSender(Context context, NotificationSettings settings,
                              NotificationIntentLaunchingService launchingService) {
        this.context = context;
        this.settings = settings;
        this.launchingService = launchingService;
    }

    /**
     * @param url       deep link (or web address) opened on tap
     * @param channelId notification channel
     * @param message   text shown; the app name is the title
     * @param serverId  id the launching service records the open under
     * @param image     optional picture shown expanded, may be null
     */
    public void processNotification(String url, String channelId, String message, String serverId, Bitmap image) {
        if (!settings.allowsNotifications() || TextUtils.isEmpty(message)) {
            return;
        }

        // Each notification gets its own id, so a second one does not replace the first.
        int notificationId = (int) (System.currentTimeMillis() & 0x7fffffff);

        NotificationCompat.Builder builder = NotificationUtil.getNotificationBuilder(context, channelId)
                .setSmallIcon(R.drawable.notification_icon)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(message)
                .setTicker(message)
                .setAutoCancel(true)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setContentIntent(launchingService.createPendingIntent(context, url, serverId, notificationId));

        if (image != null) {
            builder.setLargeIcon(image)
                    .setStyle(new NotificationCompat.BigPictureStyle().bigPicture(image).setSummaryText(message));
        }

        int defaults = Notification.DEFAULT_LIGHTS;
        if (settings.allowsVibration()) {
            defaults |= Notification.DEFAULT_VIBRATE;
        }
        if (settings.allowsSounds()) {
            String ringtone = settings.getRingtone();
            if (TextUtils.isEmpty(ringtone) || "DEFAULT_RINGTONE_URI".equals(ringtone)) {
                defaults |= Notification.DEFAULT_SOUND;
            } else {
                builder.setSound(Uri.parse(ringtone));
            }
        }
        builder.setDefaults(defaults);

        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(notificationId, builder.build());
    }
}
