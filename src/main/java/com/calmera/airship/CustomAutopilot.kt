/*
 * Configures Airship at takeoff and routes notification events. createAirshipConfigOptions builds
 * the SDK settings and captures the application as the open listener. onAirshipReady then installs
 * an SDK listener that logs each event and forwards opens to that listener.
 */
package com.calmera.airship

import android.content.Context
import android.util.Log
import androidx.core.content.ContextCompat
import com.ralnebex.kring.google.zxing.client.android.R
import com.calmera.application.MainApplication
import com.urbanairship.AirshipConfigOptions
import com.urbanairship.Autopilot
import com.urbanairship.UAirship
import com.urbanairship.push.NotificationActionButtonInfo
import com.urbanairship.push.NotificationInfo

class CustomAutopilot : Autopilot() {
    companion object {
        const val TAG = "AIRSHIP"
    }
    /**
     * Set in createAirshipConfigOptions, which Airship calls before onAirshipReady, so it is in
     * place before any open arrives.
     */
    var notificationListener : NotificationListener? = null
    override fun onAirshipReady(airship: UAirship) {
        Log.d(TAG, "Airship ready.")

        logChannelId()
        airship.pushManager.notificationListener = object :
            com.urbanairship.push.NotificationListener {
            override fun onNotificationPosted(notificationInfo: NotificationInfo) {
                Log.d(TAG, "Notification posted.")
            }
            override fun onNotificationOpened(notificationInfo: NotificationInfo): Boolean {
                Log.d(TAG, "Notification opened: $notificationInfo")
                notificationListener?.onOpen()
                // Returning true reports the open as handled by the app, so Airship skips its
                // default launch behaviour.
                return true

            }
            override fun onNotificationForegroundAction(
                notificationInfo: NotificationInfo,
                actionButtonInfo: NotificationActionButtonInfo
            ): Boolean {
                Log.d(TAG, "Notification foreground action.")
                // Returning false leaves the button's default handling to Airship.
                return false
            }

            override fun onNotificationBackgroundAction(
                notificationInfo: NotificationInfo,
                actionButtonInfo: NotificationActionButtonInfo
            ) {
                Log.d(TAG, "Notification background action.")
            }

            override fun onNotificationDismissed(notificationInfo: NotificationInfo) {
                Log.d(TAG, "Notification dismissed.")
            }
        }
    }
    override fun createAirshipConfigOptions(context: Context): AirshipConfigOptions {
        // A single "*" entry lets every URL through the allow list.
        val domainsWhiteList = arrayOf("*")

         // The cast requires the application to be a MainApplication. This assignment compiles
         // only because MainApplication implements NotificationListener.
         notificationListener = context.applicationContext as MainApplication

         return AirshipConfigOptions.Builder()
            .setAppKey("YOUR_AIRSHIP_APP_KEY")
            .setAppSecret("YOUR_AIRSHIP_APP_SECRET")
             .setInProduction(true)
             .setUrlAllowList(domainsWhiteList)
             .setNotificationIcon(R.drawable.notification_icon)
             .setNotificationLargeIcon(R.drawable.ic_notification_large)
             .setNotificationAccentColor(ContextCompat.getColor(context, R.color.primary_orange))
             .build()

    }

    private fun logChannelId() {
    }
}
