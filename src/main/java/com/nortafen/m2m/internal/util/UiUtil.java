/*
 * Posts and cancels status-bar notifications for M2M messages and splits a message into a title
 * and its remaining body. sendNotification reads the icon and channel from M2MSvcConfig and builds
 * the tap intent through a new NotificationHandler. It then picks a sound or silence, logs the
 * attempt and a push-received event, and posts with m2mId as the notification id, the same id
 * dismissNotification cancels. getTitle and getMessage work as a pair: getMessage removes as many
 * leading characters as the title has.
 */
package com.nortafen.m2m.internal.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.nortafen.m2m.internal.M2MServiceUtil;
import com.nortafen.m2m.internal.data.M2MSvcConfig;
import com.nortafen.m2m.internal.log.Log;
import com.nortafen.m2m.internal.network.LogEventNetTask;

import kotlin.random.Random;

public class UiUtil {
    private static final int MAX_TITLE_CHARS = 30;
    /**
     * Raw resource id used to build the android.resource sound URI for non-silent notifications;
     * it is set from outside this class and defaults to 0.
     */
    public static int soundResId;

    private UiUtil() {
    }

    public static void toast(Context context, String text) {
    }

    public static void sendNotification(Context context, int m2mId, String m2mTitle,
                                        String m2mMessage, boolean isSilent, String placementId, String creativeId) {

        Context appContext = context.getApplicationContext();
        final int smallIcon = M2MSvcConfig.instance(appContext).getNotificationDrawableId();
        NotificationCompat.Builder mBuilder;
        String channelID = M2MSvcConfig.instance(context).getNotificationChannelId();
        // Only a warning; the notification is still built and posted.
        if (channelID == null && context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.O) {
            Log.PUB_INFO.w("WARN", "M2MBeaconMonitor.setNotificationChannelId() must be called when targeting Android O and greater, in order to receive notifications on Android O devices");
        }
        if(context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.O){
            // When targeting O or later, the builder always receives a channel id, falling back to
            // a fixed placeholder when none is configured.
            mBuilder = new NotificationCompat.Builder(appContext, (channelID == null ? "m2m_channel_id_not set" : channelID));
        } else {
            mBuilder = new NotificationCompat.Builder(appContext);
        }

        NotificationHandler notificationHandler = new NotificationHandler();
        PendingIntent contentIntent;
        // The last argument is a new random int on every call.
        contentIntent = notificationHandler.generateNotificationPendingIntent(
                    context,
                    m2mId,
                    true,
                    m2mMessage,
                    m2mTitle,
                    placementId,
                    null,
                    Random.Default.nextInt());


        mBuilder.setContentTitle(m2mTitle)
                .setContentIntent(contentIntent)
                .setSmallIcon(smallIcon)
                .setContentText(m2mMessage);


        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.bigText(m2mMessage);

        mBuilder.setStyle(bigTextStyle);
        // Silent notifications get only the default lights. Otherwise the custom sound from
        // soundResId is set with vibrate and lights defaults; DEFAULT_SOUND is left out, so it
        // does not replace the custom sound.
        if (isSilent) {
            mBuilder.setDefaults(Notification.DEFAULT_LIGHTS);
        } else {
            mBuilder.setSound(Uri.parse("android.resource://" + appContext.getPackageName() + "/" + soundResId));
            mBuilder.setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS);
        }
        mBuilder.setAutoCancel(true);

        // Both log calls run before notify, so they are sent whether or not the post later
        // succeeds.
        M2MServiceUtil.sendDeviceLogEntry(context, "log", "Notification Attempt:" + m2mTitle);
        M2MServiceUtil.sendLogEvent(LogEventNetTask.Companion.getPUSH_RECEIVED(), placementId, creativeId);

        Notification notification = mBuilder.build();
        NotificationManager notMgr = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // Posting again with the same m2mId replaces the earlier notification instead of adding a
        // second one.
        notMgr.notify(m2mId, notification);
    }

    public static void dismissNotification(Context context, int m2mId) {
        NotificationManager notMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notMgr.cancel(m2mId);
    }

    /**
     * Messages of 30 chars or fewer are returned whole, and null gives "". Otherwise the title is
     * the first segment split on commas, "!" and ".", plus that punctuation character: "Big sale
     * today! Visit our store now" gives "Big sale today!". When that first segment is over 30
     * chars, the first 30 chars are cut back to the last space, dropping any partial word.
     */
    public static String getTitle(String message) {
        String resultingCampaignTitle = "";
        if (message != null) {
            if (message.length() <= MAX_TITLE_CHARS) {
                return message;
            }
            // break into sentences with punct and take the first sentence
            final String[] sentences = message.split("[,!.]");
            // make sure its not too long
            if (sentences[0].length() > MAX_TITLE_CHARS) {
                final int spaceIndex;
                resultingCampaignTitle = message.substring(0, MAX_TITLE_CHARS);
                // make sure we dont have a partial word on that last word
                spaceIndex = resultingCampaignTitle.lastIndexOf(" ");
                if (spaceIndex != -1) {
                    resultingCampaignTitle = resultingCampaignTitle.substring(0, spaceIndex);
                }
            } else {
                if (message.length() > sentences[0].length()) {
                    resultingCampaignTitle = message.substring(0, sentences[0].length() + 1);
                }
            }
        }
        return resultingCampaignTitle;
    }

    /**
     * Returns what follows the first title.length() chars, which is the body when the title is a
     * prefix of the message, as getTitle produces. For the example above this gives " Visit our
     * store now", keeping the leading space. A title longer than the message gives "".
     */
    public static String getMessage(String message, String title) {
        String resultingCampaignMessage = "";

        if (message != null && title.length() <= message.length()) {
            resultingCampaignMessage = message.substring(title.length(), message.length());
        }
        return resultingCampaignMessage;

    }
}
