/*
 * Sends analytics events to Mixpanel and can mirror them to Firebase and Airship through
 * AnalyticsLogger. Before each Mixpanel track call it rebuilds the super properties: login flag,
 * Airship channel id, permission states and advertising id. When a player id exists, it also sets
 * profile attributes. A lazily created singleton holds the Mixpanel API and the app objects, and
 * getInstance has to run before any other method touches the lateinit fields. All property
 * rebuilding and tracking runs on one background thread, so the props and userProps objects change
 * off the caller's thread and in submission order.
 */
package com.calmera.analytics

import android.Manifest
import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import android.util.Log
import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import com.ralnebex.kring.google.zxing.client.android.R
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.google.android.gms.common.GooglePlayServicesRepairableException
import com.google.firebase.analytics.FirebaseAnalytics
import com.nortafen.util.AnalyticsLogger
import com.nortafen.util.permissions.PermissionsHelper
import com.calmera.airship.Channel
import com.calmera.airship.Contact
import com.calmera.application.MainApplication
import com.calmera.settings.KeyRingSettings
import com.mixpanel.android.mpmetrics.MixpanelAPI
import com.urbanairship.UAirship
import java.io.IOException
import java.util.Locale
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import org.json.JSONObject

/**
 * The private constructor forces all access through getInstance, so every caller shares one
 * Mixpanel API and one executor.
 */
class MixPanelService private constructor() {
    lateinit var application: MainApplication
    lateinit var contact: Contact
    lateinit var channel: Channel
    lateinit var notificationManagerCompat: NotificationManagerCompat
    lateinit var mixpanelApi: MixpanelAPI
    lateinit var settings: KeyRingSettings
    /**
     * A single worker thread runs submitted tasks one at a time in order, so a logout reset cannot
     * interleave with a track that was queued earlier.
     */
    private val executor: ExecutorService = Executors.newSingleThreadExecutor()
    /**
     * Super properties, rebuilt from scratch before each tracked event and after a logout.
     */
    private var props: JSONObject = JSONObject()
    /**
     * Profile attributes for the identified Mixpanel user, rebuilt on every event while a player
     * id exists.
     */
    private var userProps: JSONObject = JSONObject()

    companion object {
        // Volatile makes the fully initialised instance visible to other threads for the
        // unsynchronised first check in getInstance.
        @Volatile
        private var mixPanelService: MixPanelService? = null

        const val UNDEFINED = "undefined"
        const val TAG = "MIX_PANEL"
        //Contact params
        const val IS_LOGGED_IN = "is_logged_in"
        //Channel params
        const val AIRSHIP_CHANNEL_ID = "airship_channel_id"

        //Permission params
        const val PERMISSION_ALWAYS = "always"
        const val PERMISSION_PUSH = "push_permission"
        const val PERMISSION_LOCATION = "location_permission"
        const val PERMISSION_PRECISE_LOCATION = "precise_loc_permission"
        const val PERMISSION_MARKETING = "marketing_permission"
        const val PERMISSION_CAMERA = "camera_permission"
        const val DEVICE_ID = "device_id"

        //Permission values
        const val PERMISSION_ENABLED = "enabled"
        const val PERMISSION_DISABLED = "disabled"
        const val PERMISSION_DENIED = "denied"
        const val PERMISSION_NOT_ASKED = "not_asked"
        const val PERMISSION_WHILE_IN_USE = "while_in_use"

        fun getInstance(application: Application): MixPanelService {
            // Double-checked locking: the fast path skips the lock once the instance exists, and
            // the second check inside the lock stops two racing threads from both building one.
            return mixPanelService ?: synchronized(this) {
                mixPanelService ?: MixPanelService().also {
                    // contact and channel are set only for a MainApplication, and setProps later
                    // replaces them on every event.
                    if (application is MainApplication) {
                        it.application = application
                        it.contact = application.makeContact()
                        it.channel = application.makeChannel()
                    }
                    it.mixpanelApi =
                        MixpanelAPI.getInstance(
                            application,
                            application.getString(R.string.MIX_PANEL_TOKEN),
                            true
                        )
                    it.notificationManagerCompat = NotificationManagerCompat.from(application)
                    it.settings = (application as MainApplication).keyRingSettings
                    // The instance is published only after all its fields are assigned, so other
                    // threads never see a partly initialised service.
                    mixPanelService = it
                }
            }
        }
    }

    /**
     * Identifies the user
     * Called on login
     */
    fun loggedIn(userId: Long) {
        Log.d(TAG, "logged in: $userId")
        // The numeric user id is passed as a string, which links later events and profile updates
        // to this user.
        mixpanelApi.identify(userId.toString(), true)
    }

    /**
     * Does a reset of the mix panel api, needs to reregister props and identify again
     * Called on logout
     */
    fun loggedOut() {
        // The reset is queued on the same executor as tracking, so events submitted before logout
        // are tracked before the identity is cleared.
        executor.execute {
            mixpanelApi.reset()
            // After logout only the permission props are registered, and the login flag and
            // channel id return with the next tracked event.
            props = JSONObject()
            //After the reset we need to register the super properties again
            setPermissionProps()
            mixpanelApi.registerSuperProperties(props)
        }
    }

    /**
     * Manual flush of any mix panel events, use when we need immediate push
     */
    fun flush() {
        mixpanelApi.flush()
    }

    /**
     * Called to pass events using the firebase signature
     */
    fun legacyEvent(eventName: String, bundle: Bundle) {
        val eventProps = JSONObject()
        // Only String values come through, because getString yields null for other types, and
        // putting null into a JSONObject leaves that key out.
        bundle.keySet().forEach {
            eventProps.put(it, bundle.getString(it))
        }
        Log.d(TAG, "Legacy Event: $eventName - Props: $eventProps")
        event(eventName, eventProps)
    }

    /**
     * Sends event to mix panel and firebase
     */
    fun event(context: Context, event: MixPanelEvent.Event) {
        Log.d(TAG, "Backport Event: ${event.name} - Props: ${event.eventProps}")
        // Mixpanel tracking is asynchronous and happens inside the private event method, while the
        // Airship and Firebase mirror below uses a Bundle.
        event(event.name, event.eventProps)
        //In order to send the event mirrored to the Airship analytics we need to do some props mapping
        val bundle = Bundle()
        event.eventProps.keys().forEach {
            // Every value becomes its string form for the Bundle, for example the number 3 becomes
            // "3" and true becomes "true".
            bundle.putString(it, event.eventProps[it].toString())
        }
        // Mirroring waits for the shared Airship instance and is skipped when the callback
        // receives null.
        UAirship.shared {
            //Send mixpanel events to airship analytics
            if (it != null) {
                AnalyticsLogger.logEvent(
                    event.name,
                    bundle,
                    FirebaseAnalytics.getInstance(context),
                    it
                )
            }
        }
    }

    /**
     * Both public event paths end here, and nothing is tracked unless Airship hands back a
     * non-null instance.
     */
    private fun event(eventName: String, eventProps: JSONObject) {
        UAirship.shared {
            if (it != null) {
                executor.execute {
                    // The super properties are refreshed just before track, so each event carries
                    // the current login and permission state.
                    setProps()
                    mixpanelApi.track(eventName, eventProps)
                }
            }
        }

    }

    /**
     * Sets the super properties for all mix panel events
     */
    private fun setProps() {
        UAirship.shared().let {
            if (it != null) {
                run {
                    // Clearing and recreating props first means a value that no longer applies,
                    // such as a device id that is now unavailable, does not stay registered.
                    mixpanelApi.clearSuperProperties()
                    props = JSONObject()
                    // Contact and channel are rebuilt on every event, so fields like player_id
                    // reflect the latest login state.
                    contact = application.makeContact()
                    channel = application.makeChannel()
                    // A user counts as logged in whenever the contact has a non-null player_id.
                    props.put(IS_LOGGED_IN, contact.player_id != null)

                    setLegacyProps()

                    //Set AirShip Channel ID
                    val channelId: String? = it.channel.id
                    // A missing channel id is sent as the literal "undefined" rather than being
                    // omitted.
                    props.put(AIRSHIP_CHANNEL_ID, channelId ?: UNDEFINED)

                    //Set Permissions
                    setPermissionProps()

                    mixpanelApi.registerSuperProperties(props)
                }
            }
        }
    }

    private fun setPermissionProps() {
        // Permission props are only written while an activity is in the foreground, since the
        // location rationale check needs that activity.
        if (application.currentActivity != null) {
            //Set Permissions
            props.put(PERMISSION_PUSH, pushState())
            props.put(PERMISSION_LOCATION, locationState())
            props.put(PERMISSION_PRECISE_LOCATION, preciseLocationState())
            props.put(PERMISSION_MARKETING, marketingState())
            // An id of "ab12" becomes "GAID:AB12". When getGaid returns null the string would be
            // "GAID:null", so the check below keeps that out of props.
            val deviceId = "GAID:${getGaid()?.uppercase(Locale.ROOT)}"
            if (getGaid() != null && getGaid() != "null") {
                Log.d(TAG, "Device ID: $deviceId")
                props.put(DEVICE_ID, deviceId)
            }
            props.put(PERMISSION_CAMERA, cameraState())
        }
    }

    private fun setLegacyProps() {
        // Without a player id no profile attributes are built or sent.
        if (contact.player_id == null) return
        //User - Permissions are set every time we send an event
        userProps = JSONObject()
        // Each contact field is added to userProps only when it is non-null.
        if (contact.total_lists_count != null) {
            setAttribute("total_lists_count", contact.total_lists_count!!)
        } else {
            removeAttribute("total_lists_count")
        }
        if (contact.total_cards_count != null) {
            setAttribute("total_cards_count", contact.total_cards_count!!)
        } else {
            removeAttribute("total_cards_count")
        }
        if (contact.total_retailers_count != null) {
            setAttribute("total_retailers_count", contact.total_retailers_count!!)
        } else {
            removeAttribute("total_retailers_count")
        }
        if (contact.first_name != null) {
            // Keys starting with $ are Mixpanel's reserved profile properties, so the dollar sign
            // is escaped in the Kotlin string.
            setAttribute("\$first_name", contact.first_name!!)
        } else {
            removeAttribute("\$first_name")
        }
        if (contact.last_name != null) {
            setAttribute("\$last_name", contact.last_name!!)
        } else {
            removeAttribute("\$last_name")
        }
        if (contact.gender != null) {
            setAttribute("gender", contact.gender!!)
        } else {
            removeAttribute("gender")
        }
        if (contact.email != null) {
            setAttribute("\$email", contact.email!!)
        } else {
            removeAttribute("\$email")
        }
        if (contact.account_creation != null) {
            setAttribute("account_creation", contact.account_creation!!)
        } else {
            removeAttribute("account_creation")
        }
        if (contact.zipcode != null) {
            setAttribute("zipcode", contact.zipcode!!)
        } else {
            removeAttribute("zipcode")
        }
        setAttribute("player_id", contact.player_id!!)
        // Profile data is sent only after the people API reports an identified user, which is what
        // loggedIn sets up.
        if (mixpanelApi.people.isIdentified) {
            mixpanelApi.people.set(userProps)
        }
    }

    private fun setAttribute(key: String, value: Any) {
        userProps.put(key, value)
    }

    private fun removeAttribute(key: String) {
        userProps.remove(key)
    }

    private fun isGranted(permission: String): Boolean {
        return ContextCompat
            .checkSelfPermission(application, permission) == PackageManager.PERMISSION_GRANTED
    }

    @Suppress("InlinedApi")
    private fun isLocationDenied(): Boolean {
        val activity = application.currentActivity!!
        // With location switched off in system settings, the result depends on whether a rationale
        // would be shown for fine or coarse location. With location on, it is always false.
        if (!PermissionsHelper.isLocationEnabled(activity)) { //If user doesn't have it enabled at System settings -> we set as denied
            val showRationale =
                ActivityCompat.shouldShowRequestPermissionRationale(
                    activity,
                    Manifest.permission.ACCESS_FINE_LOCATION
                ) || ActivityCompat.shouldShowRequestPermissionRationale(
                    activity,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                )
            Log.d("CONSENT_LOG", "Show rationale location: $showRationale")
            return showRationale
        }
        return false
    }

    private fun locationState(): String {
        @Suppress("InlinedApi")
        var locState = when {
            // Background location is checked first, so a user with background and fine location
            // granted reports "always" rather than "while_in_use".
            isGranted(Manifest.permission.ACCESS_BACKGROUND_LOCATION) -> PERMISSION_ALWAYS
            isGranted(Manifest.permission.ACCESS_FINE_LOCATION) || isGranted(Manifest.permission.ACCESS_COARSE_LOCATION) -> PERMISSION_WHILE_IN_USE
            else -> PERMISSION_DENIED
        }

        //If location is denied, we need to check if user is enabled system settings, because if it's denied we need to display not_asked
        if (locState == PERMISSION_DENIED && !isLocationDenied()) {
            return PERMISSION_NOT_ASKED
        }
        return locState
    }

    private fun preciseLocationState(): String {
        return when {
            // This calls locationState again. A "not_asked" result falls through to the
            // fine-location check, which fails with no grant and yields "disabled".
            locationState() == PERMISSION_DENIED -> PERMISSION_DISABLED
            isGranted(Manifest.permission.ACCESS_FINE_LOCATION) -> PERMISSION_ENABLED
            else -> PERMISSION_DISABLED
        }
    }

    private fun pushState(): String {
        // Notification state comes from a fresh NotificationManagerCompat rather than the stored
        // field.
        return if (PermissionsHelper.areNotificationsEnabled(NotificationManagerCompat.from(application))) {
            PERMISSION_ENABLED
        } else {
            PERMISSION_DISABLED
        }
    }

    private fun marketingState(): String {
        try {
            // Ad tracking that is not limited counts as marketing "enabled". A limited setting or
            // any caught Play Services or IO failure gives "disabled".
            if (!AdvertisingIdClient.getAdvertisingIdInfo(application).isLimitAdTrackingEnabled) {
                return PERMISSION_ENABLED
            }
        } catch (e: GooglePlayServicesNotAvailableException) {
            e.printStackTrace()
        } catch (e: GooglePlayServicesRepairableException) {
            e.printStackTrace()
        } catch (e: IOException) {
            Log.w(TAG, "IOException: " + e.localizedMessage)
        }
        return PERMISSION_DISABLED
    }

    private fun getGaid(): String? {
        try {
            // getAdvertisingIdInfo is a blocking call. Here it runs only on the executor thread
            // through setPermissionProps.
            val idInfo = AdvertisingIdClient.getAdvertisingIdInfo(application)
            if (!idInfo.isLimitAdTrackingEnabled) {
                return idInfo.id
            }
        } catch (e: GooglePlayServicesNotAvailableException) {
            e.printStackTrace()
        } catch (e: GooglePlayServicesRepairableException) {
            e.printStackTrace()
        } catch (e: IOException) {
            Log.w(TAG, "IOException: " + e.localizedMessage)
        }
        return null
    }

    private fun cameraState(): String {
        // Only the CAMERA runtime grant is checked, with no distinction between denied and never
        // asked.
        if (isGranted(Manifest.permission.CAMERA)) {
            return PERMISSION_ENABLED
        }
        return PERMISSION_DISABLED
    }
}
