/*
 * Wraps NotificationManager for the app's two channels: createChannels registers them,
 * getNotification builds a notification on one of them, and showNotification and hideNotification
 * post and cancel it by an integer id. On Android 8 and later a notification on a channel ID that
 * has not been created is not shown, so createChannels must run before the first showNotification.
 */
package com.calmera.utilities

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import androidx.core.app.NotificationCompat
import com.ralnebex.kring.google.zxing.client.android.R

class NotificationUtil {
    companion object {
        /**
         * These IDs are the channels' persistent keys, so renaming one creates a new channel and
         * leaves the old one in the system settings.
         */
        const val SYNC_CHANNEL_ID = "com.dalsavik.SYNC"
        const val GENERIC_CHANNEL_ID = "com.dalsavik.GENERIC"

        @JvmStatic
        fun createChannels(context: Context) {
            // Creating a channel whose ID already exists does not change its importance. Calling
            // this on every start is therefore allowed, but importance changes made here do not
            // reach existing installs.
            val notificationManager: NotificationManager =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

            // create Sync channel
            val syncChannel = NotificationChannel(
                SYNC_CHANNEL_ID,
                context.getString(R.string.notification_sync_channel_name),
                NotificationManager.IMPORTANCE_LOW)

            syncChannel.enableLights(false)
            syncChannel.enableVibration(false)
            syncChannel.description = context.getString(R.string.notification_sync_channel_description)
            // Sync notifications are low importance, without lights or vibration, and show their
            // full content on the lock screen. The generic channel below uses default importance
            // with lights and vibration, and hides its content on a secure lock screen.
            syncChannel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
            notificationManager.createNotificationChannel(syncChannel)

            // create Generic channel
            val genericChannel = NotificationChannel(
                GENERIC_CHANNEL_ID,
                context.getString(R.string.notification_general_channel_name),
                NotificationManager.IMPORTANCE_DEFAULT)

            genericChannel.enableLights(true)
            genericChannel.enableVibration(true)
            genericChannel.lockscreenVisibility = Notification.VISIBILITY_PRIVATE
            notificationManager.createNotificationChannel(genericChannel)
        }

        /**
         * Utility method to retrieve a NotificationChannel Builder instance
         */
        @JvmStatic
        fun getNotificationBuilder(context: Context, notificationChannel: String): NotificationCompat.Builder {
            return NotificationCompat.Builder(context, notificationChannel)
        }

        /**
         * Utility method to retrieve the default Notification from its building information
         */
        @JvmStatic
        fun getNotification(
            context : Context,
            title : String,
            body : String?,
            icon : Int,
            notificationIntent : PendingIntent,
            defaults : Int,
            flags : Int,
            notificationChannel: String) : Notification {
            val notification = NotificationCompat.Builder(context, notificationChannel)
                .setSmallIcon(icon)
                .setTicker(body)
                .setContentTitle(title)
                .setLocalOnly(true)
                .setAutoCancel(true)
                .setContentText(body)
                .setContentIntent(notificationIntent)
                .build()
            // Defaults and flags are ORed onto what build() produced instead of replacing it, so
            // auto-cancel stays set. For example, flags = FLAG_ONGOING_EVENT (2) on top of
            // FLAG_AUTO_CANCEL (16) gives 18. A 0 argument leaves the field untouched.
            if (defaults != 0) notification.defaults = notification.defaults or defaults
            if (flags != 0) notification.flags = notification.flags or flags

            return notification
        }

        /**
         * Utility method to trigger a notification with common defaults set externally
         */
        @JvmStatic
        fun showNotification(
            context : Context,
            id : Int,
            title : String,
            body : String?,
            icon : Int,
            notificationIntent : PendingIntent,
            defaults : Int,
            flags : Int,
            notificationChannel: String) {
            val notificationManager : NotificationManager =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // Posting with an id that is still showing replaces that notification, and
            // hideNotification with the same id removes it.
            notificationManager.notify(
                id, getNotification(
                    context,
                    title,
                    body,
                    icon,
                    notificationIntent,
                    defaults,
                    flags,
                    notificationChannel))
        }

        /**
         * Utility method to hide a notification given its id
         */
        @JvmStatic
        fun hideNotification(context : Context, notificationId : Int) {
            val notificationManager : NotificationManager =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.cancel(notificationId)
        }
    }
}
