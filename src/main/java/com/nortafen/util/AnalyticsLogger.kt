/*
 * Reads the device's location, precise location, push, ad-tracking and camera permission states as
 * soon as an instance is built, and compares each with the value last stored in shared preferences
 * through PermissionsHelper. Only a changed value is forwarded: it becomes a Firebase user
 * property and an Airship channel attribute, and for camera, location and push a change event also
 * goes out. The new value is then stored, so unchanged states produce nothing on the next
 * construction. The companion object holds event names and stateless helpers that build
 * string-only Bundles for rate-us, picker and permission-flow events and hand them to an
 * AnalyticsListener.
 */
package com.nortafen.util

import android.Manifest
import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.NotificationManagerCompat
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.firebase.analytics.FirebaseAnalytics
import com.nortafen.util.analytics.AnalyticsListener
import com.nortafen.util.permissions.PermissionsHelper
import com.urbanairship.UAirship
import com.urbanairship.analytics.CustomEvent
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Every dependency is nullable, and each check quietly does nothing when the one it needs is
 * missing: location and camera need activity, push and ad tracking need context, and reporting
 * needs firebaseAnalytics or airship.
 */
class AnalyticsLogger(
    val firebaseAnalytics: FirebaseAnalytics?,
    val airship: UAirship?,
    val context: Context?,
    val activity: Activity?,
    val analyticsListener: AnalyticsListener?
) {
    /**
     * Declared before the init block, so Kotlin initializes it first and logAll already sees the
     * stored states; it stays null when activity is null.
     */
    var sharedPreferences: SharedPreferences? = activity?.getSharedPreferences(UTIL_PREFERENCES, Activity.MODE_PRIVATE)

    init {
        // All checks run on construction, so creating an instance is enough to sync every
        // permission.
        logAll()
    }

    /**
     * logMarketing only launches a coroutine, so its result may be reported after logCamera has
     * finished.
     */
    fun logAll() {
        logLocation()
        logPush()
        logMarketing()
        logCamera()
    }

    /**
     * Background location is checked first, so it yields "always" even when fine or coarse is also
     * granted; fine or coarse alone gives "while_in_use", and neither gives "denied".
     */
    fun logLocation() {
        activity?.let {
            var location = PERMISSION_DENIED
            if (PermissionsHelper.isGranted(Manifest.permission.ACCESS_BACKGROUND_LOCATION, activity)) {
                location = PERMISSION_ALWAYS
            } else if (PermissionsHelper.isGranted(Manifest.permission.ACCESS_FINE_LOCATION, activity) || PermissionsHelper.isGranted(Manifest.permission.ACCESS_COARSE_LOCATION, activity)) {
                location = PERMISSION_WHILE_IN_USE
            }
            logUserData(PERMISSION_LOCATION, location)
            // Receives the overall result, because precise location only means something while
            // some location access is granted.
            logPreciseLocation(location)
        }
    }

    /**
     * Examples: "denied" clears the attribute; coarse only gives "while_in_use" and precise
     * "disabled"; fine plus background gives "always" and precise "enabled".
     */
    fun logPreciseLocation(value: String?) {
        activity?.let {
            if (value == PERMISSION_DENIED) {
                // Removal is tracked through the stored "removed" marker, so later denials do
                // nothing until the state changes again.
                removeAttribute(PERMISSION_PRECISE_LOCATION)
            } else if (PermissionsHelper.isGranted(Manifest.permission.ACCESS_FINE_LOCATION, activity)) {
                logUserData(PERMISSION_PRECISE_LOCATION, PERMISSION_ENABLED)
            } else {
                logUserData(PERMISSION_PRECISE_LOCATION, PERMISSION_DISABLED)
            }
        }
    }

    fun logPush() {
        context?.let {
            var push = PERMISSION_DISABLED
            // Uses the companion's stricter check, so push reads "disabled" if any single
            // notification channel has been switched off, even when the app-level switch is on.
            if (areNotificationsEnabled(NotificationManagerCompat.from(context))) {
                push = PERMISSION_ENABLED
            }
            logUserData(PERMISSION_PUSH, push)
        }
    }

    fun logMarketing() {
        context?.let {
            // Any exception from the lookup, such as missing Play services, is only logged, so the
            // marketing state is left as previously stored.
            val handler = CoroutineExceptionHandler { _, throwable ->
                Log.e("ANALYTICS_LOGGER", "ERROR: ${throwable.localizedMessage}")
            }

            // Runs on the IO dispatcher because getAdvertisingIdInfo blocks and may not be called
            // from the main thread; a new scope is created for each call.
            CoroutineScope(Dispatchers.IO).launch(handler) {
                val adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context)
                // Marketing counts as "enabled" only when limited ad tracking is off. This call
                // reaches logUserData and the preferences on the IO thread.
                logUserData(PERMISSION_MARKETING, if (!adInfo.isLimitAdTrackingEnabled) PERMISSION_ENABLED else PERMISSION_DISABLED)
            }
        }
    }

    fun logCamera() {
        activity?.let {
            var camera = PERMISSION_DISABLED
            if (PermissionsHelper.isGranted(Manifest.permission.CAMERA, activity)) {
                camera = PERMISSION_ENABLED
            }
            logUserData(PERMISSION_CAMERA, camera)
        }
    }

    /**
     * Each report is sent only when the value differs from the stored one. Firebase, then Airship,
     * then a change event for camera, location or push only, since marketing and precise location
     * have none. The value is stored last, so an exception in any report leaves the old value in
     * place and the next run reports the change again.
     */
    private fun logUserData(permission: String, value: String?) {
        if (PermissionsHelper.permissionChanged(permission, value, sharedPreferences)) {
            logFirebaseUserProperty(permission, value)
            logAirshipAttribute(permission, value)
            when (permission) {
                PERMISSION_CAMERA -> value?.let { logPermissionChangedCamera(it) }
                PERMISSION_LOCATION -> value?.let { logPermissionChangedLocation(it) }
                PERMISSION_PUSH -> value?.let { logPermissionChangedPush(it) }
            }
            PermissionsHelper.setPermissionState(permission, value, sharedPreferences)
        }
    }

    private fun removeAttribute(permission: String) {
        // Compares against the "removed" marker rather than a real value, so a later grant differs
        // from it and is reported as a fresh change.
        if (PermissionsHelper.permissionChanged(permission, PERMISSION_REMOVED, sharedPreferences)) {
            removeFirebaseUserProperty(permission)
            removeAirshipAttribute(permission)
            PermissionsHelper.setPermissionState(permission, PERMISSION_REMOVED, sharedPreferences)
        }
    }

    private fun logFirebaseUserProperty(permission: String, value: String?) {
        // A null value is skipped rather than sent.
        firebaseAnalytics?.let { if (value != null) { firebaseAnalytics.setUserProperty(permission, value) } }
    }

    private fun logAirshipAttribute(permission: String, value: String?) {
        airship?.let {
            // The editor is applied even when value is null, in which case it commits an empty
            // edit.
            airship.channel.editAttributes().also { attributesEditor ->
                value?.let {
                    attributesEditor.setAttribute(permission, value)
                }
                attributesEditor.apply()
            }
        }
    }

    private fun removeFirebaseUserProperty(permission: String) {
        // Passing null to setUserProperty clears the Firebase property.
        firebaseAnalytics?.setUserProperty(permission, null)
    }

    private fun removeAirshipAttribute(permission: String) {
        airship?.let {
            airship.channel.editAttributes().also { attributesEditor ->
                attributesEditor.removeAttribute(permission)
                attributesEditor.apply()
            }
        }
    }

    /**
     * The Firebase and Airship events are sent only when airship is set, because logEvent needs a
     * non-null UAirship. The listener is called in every case with the same single-entry "state"
     * Bundle.
     */
    private fun logPermissionChangedCamera(state: String) {
        Bundle().also { bundle ->
            bundle.putString(PRIVACY_CENTER_STATE, state)
            airship?.let {
                logEvent(PRIVACY_CENTER_CHANGED_CAMERA, bundle, firebaseAnalytics, airship)
            }
            onEvent(PRIVACY_CENTER_CHANGED_CAMERA, bundle)
        }
    }

    private fun logPermissionChangedLocation(state: String) {
        Bundle().also { bundle ->
            bundle.putString(PRIVACY_CENTER_STATE, state)
            airship?.let {
                logEvent(PRIVACY_CENTER_CHANGED_LOCATION, bundle, firebaseAnalytics, airship)
            }
            onEvent(PRIVACY_CENTER_CHANGED_LOCATION, bundle)
        }
    }

    private fun logPermissionChangedPush(state: String) {
        Bundle().also { bundle ->
            bundle.putString(PRIVACY_CENTER_STATE, state)
            airship?.let {
                logEvent(PRIVACY_CENTER_CHANGED_PUSH, bundle, firebaseAnalytics, airship)
            }
            onEvent(PRIVACY_CENTER_CHANGED_PUSH, bundle)
        }
    }

    /**
     * Does nothing when no listener was supplied.
     */
    private fun onEvent(event: String, eventParams: Bundle) {
        analyticsListener?.onEvent(event, eventParams)
    }

    companion object {
        const val RATEUS_SHOWN = "rateus_shown"
        const val RATEUS_CLOSED = "rateus_closed"
        const val RATEUS_STARS_SELECTED = "rateus_stars_selected"
        const val RATEUS_SENT = "rateus_sent"
        const val RATEUS_FEEDBACK = "rateus_feedback"
        const val RATEUS_KEY_STARS_COUNT = "stars_count"
        const val RATEUS_KEY_FEEDBACK_PART = "feedback_part_"

        const val ITEM_PICKER_SHOWN = "item_picker_shown"
        const val ITEM_PICKER_ITEM_TAP = "item_picker_item_tap"
        const val ITEM_PICKER_CLOSED = "item_picker_closed"

        const val LIST_PICKER_SHOWN = "list_picker_shown"
        const val LIST_PICKER_CLOSED = "list_picker_closed"
        const val LIST_PICKER_LIST_SELECTED = "list_picker_list_selected"
        const val ITEMS_COUNT = "items_count"

        const val PERMISSIONS_FLOW_STATUS = "permissions_flow_status"
        const val PERMISSIONS_FLOW_PUSH_OPT_IN = "push_opt_in"
        const val PERMISSIONS_FLOW_LOCATION_OPT_IN = "location_opt_in"
        const val PERMISSIONS_FLOW_BACKGROUND_OPT_IN = "background_opt_in"

        const val PERMISSIONS_FLOW_ACTION = "action"
        const val PERMISSIONS_FLOW_ACTION_INTRO_VIEWED = "intro_viewed"
        const val PERMISSIONS_FLOW_ACTION_ENABLE_PUSH_VIEWED = "enable_push_viewed"
        const val PERMISSIONS_FLOW_ACTION_ENABLE_PUSH_SKIPPED = "enable_push_skipped"
        const val PERMISSIONS_FLOW_ACTION_ENABLE_PUSH_ALLOWED = "enable_push_allowed"
        const val PERMISSIONS_FLOW_ACTION_ENABLE_LOCATION_VIEWED = "enable_location_viewed"
        const val PERMISSIONS_FLOW_ACTION_ENABLE_LOCATION_CONSENT1_VIEWED = "enable_location_consent1_viewed"
        const val PERMISSIONS_FLOW_ACTION_ENABLE_LOCATION_CONSENT1_CONTINUED = "enable_location_consent1_continued"
        const val PERMISSIONS_FLOW_ACTION_ENABLE_LOCATION_SKIPPED = "enable_location_skipped"
        const val PERMISSIONS_FLOW_ACTION_ENABLE_LOCATION_ALLOWED = "enable_location_allowed"
        const val PERMISSIONS_FLOW_ACTION_ENABLE_BACKGROUND_VIEWED = "enable_background_viewed"
        const val PERMISSIONS_FLOW_ACTION_ENABLE_BACKGROUND_CONSENT2_VIEWED = "enable_location_consent2_viewed"
        const val PERMISSIONS_FLOW_ACTION_ENABLE_BACKGROUND_CONSENT2_CONTINUED = "enable_location_consent2_continued"
        const val PERMISSIONS_FLOW_ACTION_ENABLE_BACKGROUND_SKIPPED = "enable_background_skipped"
        const val PERMISSIONS_FLOW_ACTION_ENABLE_BACKGROUND_ALLOWED = "enable_background_allowed"

        const val PERMISSION_SCREEN_SHOWN = "permisson_screen_shown"
        const val PERMISSION_TAP_PUSH = "permission_tap_push"
        const val PERMISSION_SCREEN_TAP_LOCATION = "permission_screen_tap_location"

        const val SELECT = "select"
        const val DESELECT = "deselect"
        const val ACTION = "action"
        const val ADD = "add"
        const val COPY = "copy"
        const val MOVE = "move"

        const val CANCEL = "cancel"

        /**
         * These names are used as the Firebase user property, the Airship attribute key and the
         * preference key. The values below are the only strings this class stores or sends for
         * them.
         */
        val PERMISSION_LOCATION = "location_permission"
        val PERMISSION_PRECISE_LOCATION = "precise_loc_permission"
        val PERMISSION_PUSH = "push_permission"
        val PERMISSION_MARKETING = "marketing_permission"
        val PERMISSION_CAMERA = "camera_permission"
        val PERMISSION_ENABLED = "enabled"
        val PERMISSION_DISABLED = "disabled"
        val PERMISSION_ALWAYS = "always"
        val PERMISSION_WHILE_IN_USE = "while_in_use"
        val PERMISSION_DENIED = "denied"

        val PRIVACY_CENTER_SCREEN_SHOWN = "privacy_center_screen_shown"
        val PRIVACY_CENTER_EXPLANATION_SHOWN = "privacy_center_explanation_shown"
        val PRIVACY_CENTER_EXPLANATION_DISMISS = "privacy_center_explanation_dismiss"
        val PRIVACY_CENTER_EXPLANATION_ACTION = "privacy_center_explanation_action"
        val PRIVACY_CENTER_DELETE_CONFIRM_SHOWN = "privacy_center_delete_confirm_shown"
        val PRIVACY_CENTER_DELETE_CONFIRM_DISMISS = "privacy_center_delete_confirm_dismiss"
        val PRIVACY_CENTER_DELETE_CONFIRM_ACTION = "privacy_center_delete_confirm_action"
        val PRIVACY_CENTER_DELETE_SUCCESS = "privacy_center_delete_success"
        val PRIVACY_CENTER_DELETE_FAILURE = "privacy_center_delete_failure"
        val PRIVACY_CENTER_OPEN_RESOURCE = "privacy_center_open_resource"
        val PRIVACY_CENTER_CHANGED_CAMERA = "permission_changed_camera"
        val PRIVACY_CENTER_CHANGED_LOCATION = "permission_changed_location"
        val PRIVACY_CENTER_CHANGED_PUSH = "permission_changed_push"

        val PRIVACY_CENTER_TYPE = "type"
        val PRIVACY_CENTER_TYPE_PUSH = "push"
        val PRIVACY_CENTER_TYPE_LOCATION = "location"
        val PRIVACY_CENTER_TYPE_CAMERA = "camera"
        val PRIVACY_CENTER_TYPE_DELETE_ACCOUNT = "delete_account"
        val PRIVACY_CENTER_TRIGGER = "trigger"
        val PRIVACY_CENTER_TRIGGER_INITIAL = "initial"
        val PRIVACY_CENTER_TRIGGER_OPT_IN = "optin"
        val PRIVACY_CENTER_TRIGGER_OPT_OUT = "optout"
        val PRIVACY_CENTER_AUTH_PROVIDER = "provider"
        val PRIVACY_CENTER_AUTH_PROVIDER_EMAIL = "email"
        val PRIVACY_CENTER_AUTH_PROVIDER_GOOGLE = "google"
        val PRIVACY_CENTER_AUTH_PROVIDER_FACEBOOK = "facebook"
        val PRIVACY_CENTER_DELETE_FAILURE_REASON = "reason"
        val PRIVACY_CENTER_DELETE_FAILURE_CODE = "error_code"
        val PRIVACY_CENTER_STATE = "state"
        val PRIVACY_CENTER_RESOURCE_TYPE = "type"
        val PRIVACY_CENTER_RESOURCE_TYPE_POLICY = "policy"
        val PRIVACY_CENTER_RESOURCE_TYPE_TERMS = "terms"
        val PRIVACY_CENTER_RESOURCE_TYPE_CONTACT = "contact"
        val PRIVACY_CENTER_RESOURCE_TYPE_SOFTWARE = "software"
        val PRIVACY_CENTER_RESOURCE_TYPE_SUPPORT = "support"
        val PRIVACY_CENTER_RESOURCE_TYPE_ABOUT = "about"

        /**
         * Stored in place of a real value after an attribute is removed; no permission check ever
         * produces it.
         */
        val PERMISSION_REMOVED = "removed"
        /**
         * Name of the private preferences file the constructor opens.
         */
        val UTIL_PREFERENCES = "util_preferences"


        /**
         * Companion helpers need a non-null listener and send nothing to Firebase or Airship
         * directly.
         */
        fun logRateUsShown(analyticsListener: AnalyticsListener, ) {
            analyticsListener.onEvent(RATEUS_SHOWN, Bundle())
        }

        fun logRateUsClosed(
            analyticsListener: AnalyticsListener,
        ) {
            analyticsListener.onEvent(RATEUS_CLOSED, Bundle())
        }

        fun logRateUsStarsSelected(
            analyticsListener: AnalyticsListener,
            stars: Int
        ) {
            val bundle = Bundle()
            // Numbers are stored as Strings so every Bundle value stays a String, which the
            // getString-based Airship conversion needs.
            bundle.putString(RATEUS_KEY_STARS_COUNT, "$stars")

            analyticsListener.onEvent(RATEUS_STARS_SELECTED, bundle)
        }

        fun logRateUsSent(
            analyticsListener: AnalyticsListener,
            stars: Int
        ) {
            val bundle = Bundle()
            bundle.putString(RATEUS_KEY_STARS_COUNT, "$stars")

            analyticsListener.onEvent(RATEUS_SENT, bundle)
        }

        /**
         * Sends the star count and the feedback text in numbered keys feedback_part_1,
         * feedback_part_2 and so on, each part also written to the debug log.
         */
        fun logRateUsFeedback(
            analyticsListener: AnalyticsListener,
            stars: Int, feedback: String
        ) {
            val bundle = Bundle()
            bundle.putString(RATEUS_KEY_STARS_COUNT, "$stars")

            var index = 1
            var begin = 0
            var end = 99

            // Splits the text into 100-character parts; the last part takes the remainder
            do {
                // Looks one chunk ahead, so a tail that would be shorter than 100 characters is
                // merged into the current part. For 250 characters the parts are [0,99] and
                // [100,249], with 150 in the last. For 150 characters there is one part of 150,
                // and empty feedback gives one empty part.
                if (end + 100 > feedback.length) {
                    end = feedback.length - 1
                }
                bundle.putString("$RATEUS_KEY_FEEDBACK_PART$index", feedback.substring(begin, end + 1))
                Log.d("FEEDBACK", "Part $index: ${feedback.substring(begin, end + 1)}")

                begin += 100
                // The window moves 100 characters at a time, and the loop test below uses the
                // moved end. For 200 characters, end 199 is not past the length, so a second part
                // [100,199] is made; end then becomes 299 and the loop stops.
                end += 100
                index++
            } while (end <= feedback.length)

            analyticsListener.onEvent(RATEUS_FEEDBACK, bundle)
        }

        fun logItemPickerShown(
            analyticsListener: AnalyticsListener,
        ) {
            analyticsListener.onEvent(ITEM_PICKER_SHOWN, Bundle())
        }

        /**
         * The action text is sent unchanged under the shared "action" key, the same key used by
         * the list-picker events.
         */
        fun logItemPickerItemTap(
            analyticsListener: AnalyticsListener,
            action: String
        ) {
            val bundle = Bundle()
            bundle.putString(ACTION, "$action")

            analyticsListener.onEvent(ITEM_PICKER_ITEM_TAP, bundle)
        }

        fun logItemPickerClosed(
            analyticsListener: AnalyticsListener,
            action: String
        ) {
            val bundle = Bundle()
            bundle.putString(ACTION, "$action")

            analyticsListener.onEvent(ITEM_PICKER_CLOSED, bundle)
        }

        fun logListPickerShown(
            analyticsListener: AnalyticsListener,
            action: String,
            itemsCount: Int
        ) {
            val bundle = Bundle()
            bundle.putString(ACTION, "$action")
            // A count of 0 is still sent, as the string "0".
            bundle.putString(ITEMS_COUNT, "$itemsCount")

            analyticsListener.onEvent(LIST_PICKER_SHOWN, bundle)
        }

        fun logListPickerClosed(analyticsListener: AnalyticsListener) {
            analyticsListener.onEvent(LIST_PICKER_CLOSED, Bundle())
        }

        fun logListPickerListSelected(
            analyticsListener: AnalyticsListener,
            action: String
        ) {
            val bundle = Bundle()
            bundle.putString(ACTION, "$action")

            analyticsListener.onEvent(LIST_PICKER_LIST_SELECTED, bundle)
        }

        /**
         * Takes the current push, location and background states from PermissionsHelper, not from
         * this class's own checks or stored values. It sends them as "true"/"false" strings
         * together with the given action.
         */
        fun logPermissionFlow(analyticsListener: AnalyticsListener, activity: AppCompatActivity, action: String) {
            val notificationManager = NotificationManagerCompat.from(activity)
            var push = false
            if (PermissionsHelper.areNotificationsEnabled(notificationManager)) {
                push = true
            }

            var location = false
            if (PermissionsHelper.isLocationEnabled(activity)) {
                location = true
            }

            var background = false
            if (PermissionsHelper.isBackgroundEnabled(activity)) {
                background = true
            }
            logPermissionFlowInternal(analyticsListener, action, push.toString(), location.toString(),
                background.toString()
            )
        }

        private fun logPermissionFlowInternal(analyticsListener: AnalyticsListener, action: String, push: String, location: String, background: String) {
            val bundle = Bundle()
            bundle.putString(PERMISSIONS_FLOW_ACTION, action)
            bundle.putString(PERMISSIONS_FLOW_PUSH_OPT_IN, push)
            bundle.putString(PERMISSIONS_FLOW_LOCATION_OPT_IN, location)
            bundle.putString(PERMISSIONS_FLOW_BACKGROUND_OPT_IN, background)

            analyticsListener.onEvent(PERMISSIONS_FLOW_STATUS, bundle)
        }

        /**
         * Returns true only when notifications are on at app level and no channel has importance
         * NONE. An empty channel list counts as enabled, since none is true on an empty
         * collection.
         */
        fun areNotificationsEnabled(notificationManager: NotificationManagerCompat): Boolean {
            if (!notificationManager.areNotificationsEnabled()) return false

            // Enabled only if no channel has been switched off
            val channels = notificationManager.notificationChannels
            return channels.none { it.importance == NotificationManager.IMPORTANCE_NONE }
        }

        /**
         * Public entry point that sends one event to Firebase, when it is present, and to Airship.
         */
        fun logEvent(event: String, params: Bundle, firebaseAnalytics: FirebaseAnalytics?, uAirship: UAirship) {
            logFirebaseEvent(event, params, firebaseAnalytics)
            logAirshipEvent(event, params, uAirship)
        }

        private fun logFirebaseEvent(event: String, params: Bundle, firebaseAnalytics: FirebaseAnalytics?) {
            firebaseAnalytics?.let {
                firebaseAnalytics.logEvent(event, params)
            }
        }

        /**
         * Each Bundle key becomes an Airship event property. Every value must be a non-null
         * String: getString returns null for anything else and the !! then throws. The event is
         * built and tracked once all keys are added.
         */
        private fun logAirshipEvent(eventName: String, params: Bundle, uAirship: UAirship){
            CustomEvent.newBuilder(eventName).also { event ->
                params.keySet().forEach { key ->
                    val property = params.getString(key)
                    event.addProperty(key, property!!)
                }
                event.build().track()
            }
        }

    }
}
