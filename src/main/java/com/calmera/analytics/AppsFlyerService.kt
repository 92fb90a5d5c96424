package com.calmera.analytics

import android.content.Context
import android.util.Log
import com.appsflyer.AppsFlyerLib
import com.appsflyer.attribution.AppsFlyerRequestListener

/**
 * Stateless wrapper. Every method lives on the companion object, so callers use
 * AppsFlyerService.signUp(context) without creating an instance.
 */
class AppsFlyerService {

    companion object {
        // Log Tag.
        private const val TAG = "APPS_FLYER"

        // Event names.
        private const val EVENT_CARD_ADD = "card_add"
        private const val EVENT_ITEM_ADD = "item_add"
        private const val EVENT_ITEM_COMPLETE = "item_complete"
        private const val EVENT_OPTIN_PUSH = "optin_push"
        private const val EVENT_OPTIN_LOCATION = "optin_location"
        private const val EVENT_OPTIN_BACKGROUND = "optin_background"

        /**
         * Track when a user signs up.
         */
        fun signUp(context: Context) {
            // Registration and login use AppsFlyer's predefined "af_" event names rather than the
            // custom constants above.
            publishEvent(context, "af_complete_registration", HashMap())
        }

        /**
         * Track when a user logs in.
         */
        fun logIn(context: Context) {
            publishEvent(context, "af_login", HashMap())
        }

        /**
         * Track when a user had added a card.
         */
        fun cardAdded(context: Context) {
            publishEvent(context, EVENT_CARD_ADD, HashMap())
        }

        /**
         * Track when a user had added an item to a keyring list.
         */
        fun listItemAdded(context: Context) {
            publishEvent(context, EVENT_ITEM_ADD, HashMap())
        }

        /**
         * Track when a user had completed an item on a keyring list.
         */
        fun listItemCompleted(context: Context) {
            publishEvent(context, EVENT_ITEM_COMPLETE, HashMap())
        }

        /**
         * Track push notification opt in.
         */
        fun pushNotificationOptIn(context: Context) {
            publishEvent(context, EVENT_OPTIN_PUSH, HashMap())
        }

        /**
         * Track location services opt in.
         */
        fun locationOptIn(context: Context) {
            publishEvent(context, EVENT_OPTIN_LOCATION, HashMap())
        }

        /**
         * Track background location services opt in.
         */
        fun backgroundLocationOptIn(context: Context) {
            publishEvent(context, EVENT_OPTIN_BACKGROUND, HashMap())
        }

        /**
         * Method to publish an event to AppsFlyer.
         */
        private fun publishEvent(context: Context, eventName: String, eventValues: Map<String, Any>) {
            // The outcome arrives only through the listener. Failures are logged and nothing else,
            // so callers never learn whether an event was delivered.
            AppsFlyerLib.getInstance().logEvent(
                context, eventName, eventValues, object : AppsFlyerRequestListener {

                    override fun onSuccess() {
                        // Every caller here passes an empty HashMap, so this currently logs "[]"
                        // for both keys and values.
                        Log.d(TAG, "Event Published: $eventName - Keys: ${eventValues.keys} Values: ${eventValues.values}")
                    }

                    override fun onError(errorCode: Int, errorDesc: String) {
                        // Only errorDesc reaches logcat; errorCode is dropped.
                        Log.e(TAG, "Event Failure: $eventName - $errorDesc")
                    }
                }
            )
        }
    }
}
