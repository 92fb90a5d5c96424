/*
 * Keeps one process-wide manager that turns stored GeofenceWrapper records into dwell geofences
 * registered with the Play Services geofencing client, and throttles the notifications they
 * produce. Companion functions are the entry points: they read or change records through
 * StorageHelper, then either register again directly or remove all geofences and re-register once
 * removal completes. Registration is skipped until init has set isConfigured and the listener, so
 * init or onReboot must run first. Incoming dwell events arrive through onBroadcast and are split
 * by shouldTrigger into allowed and suppressed records; allowed ones get lastNotification stamped
 * and saved back.
 */
package com.nortafen.util.geofence

import android.app.Application
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.util.Log
import com.google.android.gms.location.Geofence
import com.google.android.gms.location.GeofencingClient
import com.google.android.gms.location.GeofencingRequest
import com.google.android.gms.location.LocationServices
import com.nortafen.util.permissions.PermissionsHelper
import com.nortafen.util.tools.StorageHelper

class GeofenceManager(context: Context) {
    companion object {
        const val TAG = "GEOFENCE_MGR"
        const val PENDING_INTENT_GEO = 2000
        private const val ALWAYS = 0L
        private const val EVERY_HOUR = 1000L * 60 * 60
        private const val EVERY_DAY = EVERY_HOUR * 24

        @Volatile
        private var instance: GeofenceManager? = null

        /**
         * Returns singleton class instance
         */
        private fun getInstance(context: Context): GeofenceManager =
            instance ?: synchronized(this) {
                // Double-checked locking: the first context passed here is the one the process
                // keeps for its geofencing client and pending intent.
                instance ?: GeofenceManager(context).also { instance = it }
            }

        fun onReboot(context: Context) {
            // Requires the application object to implement GeofenceListener; otherwise this cast
            // throws ClassCastException.
            init(context.applicationContext as GeofenceListener, context)
        }

        /**
         * Initialize Geofence client
         *
         * @param context
         */
        fun init(geofenceListener: GeofenceListener, context: Context) {
            getInstance(context).apply {
                // The flag must be set before registerGeofences, which returns early while it is
                // false.
                isConfigured = true
                this.geofenceListener = geofenceListener
                registerGeofences(context)
            }
        }

        /**
         * Triggered by geofence broadcast, filters incoming geofences to determine whether they should trigger a notification in the UI
         * @param triggeringGeofences List<Geofence>
         */
        fun onBroadcast(context: Context, triggeringGeofences: List<Geofence>) {
            getInstance(context).onTrigger(context, triggeringGeofences)
        }

        fun getGeofenceWrappers(context: Context): ArrayList<GeofenceWrapper> {
            return if(hasPermissions(context)){
                StorageHelper.getGeofenceWrappers(context.applicationContext as Application)
            } else{
                arrayListOf()
            }
        }

        fun clearGeofenceWrappers(application: Application) {
            // Removal runs asynchronously with no re-registering, so storage is cleared at once
            // while removal may still be pending.
            getInstance(application).removeGeofences(application,false)
            StorageHelper.clearGeofenceWrappers(application)
        }

        fun addOrUpdateGeofenceWrapper(context: Context, geofenceWrapper: GeofenceWrapper) {
            if(hasPermissions(context)){
                StorageHelper.addGeofenceWrapper(context.applicationContext as Application, geofenceWrapper)
                // Registers all stored records again, not just this one; nothing is registered if
                // init has not run yet.
                getInstance(context).registerGeofences(context)
            }
        }

        fun updateLastNotification(context: Context, geofenceWrapper: GeofenceWrapper) {
            // Saves the record through the same add call used for updates, with no permission
            // check and no re-registration.
            StorageHelper.addGeofenceWrapper(context.applicationContext as Application, geofenceWrapper)
        }

        fun setGeofenceWrappers(context: Context, geofenceWrappers: ArrayList<GeofenceWrapper>) {
            if(hasPermissions(context)){
                StorageHelper.putGeofenceWrappers(context.applicationContext as Application, geofenceWrappers)
                // Removing everything and then re-registering drops geofences whose records are
                // not in the new list.
                getInstance(context).removeGeofences(context,true)
            }
        }

        fun removeGeofenceWrapper(application: Application, geofenceWrapper: GeofenceWrapper) {
            StorageHelper.removeGeofenceWrapper(application, geofenceWrapper.id)
            getInstance(application).removeGeofences(application,true)
        }

        fun hasPermissions(context: Context): Boolean {
            return PermissionsHelper.isLocationEnabled(context)
        }

        // Duration that the user must be within a geofence area to trigger an event
        fun setLoiteringDelay(context: Context, delay: Int){
            // Milliseconds; only geofences built by later registerGeofences calls use it, and the
            // default of 30000 is 30 seconds.
            getInstance(context).loiteringDelay = delay
        }

        private fun mapFrequency(frequency: Int): Long {
            // Maps a stored frequency to a throttle window in milliseconds: 1 gives 3,600,000, 2
            // gives 86,400,000, and any other value gives 0.
            return when(frequency){
                1 -> EVERY_HOUR
                2 -> EVERY_DAY
                else -> ALWAYS
            }
        }
    }

    // Configuration flag
    private var isConfigured: Boolean = false
    /**
     * Must be set by init before any broadcast reaches onTrigger, or accessing it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var geofenceListener: GeofenceListener
    private var loiteringDelay: Int = 30000
    /**
     * Created on first use from the constructor's context. The fixed request code and
     * FLAG_UPDATE_CURRENT make every add and remove refer to one pending intent, which lets
     * removeGeofences drop all geofences at once. On Android 12 and later it is mutable so Play
     * Services can attach the event data.
     */
    private val geofencePendingIntent: PendingIntent by lazy{
        Intent(context, GeofenceBroadcastReceiver::class.java).let { intent ->
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                PendingIntent.getBroadcast(context, PENDING_INTENT_GEO, intent, PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
            } else {
                PendingIntent.getBroadcast(context, PENDING_INTENT_GEO, intent, PendingIntent.FLAG_UPDATE_CURRENT)
            }
        }
    }
    private val geofencingClient: GeofencingClient = LocationServices.getGeofencingClient(context)

    /**
     * Prepares the list of geofence wrappers to be registered.
     */
    private fun registerGeofences(context: Context) {
        // Check internal config flag
        if (!isConfigured){
            return
        }

        // Returns an empty list when location permission is missing, so nothing is added.
        val geofenceWrappers = getGeofenceWrappers(context)
        val geofenceList = ArrayList<Geofence>()
        // Geofences are rebuilt from all stored records each time; the request id is the record id
        // as text, which onTrigger parses back with toLong.
        geofenceWrappers.forEach { geofenceWrapper ->
            Log.d(TAG, "Adding geofence at lat: ${geofenceWrapper.lat.toDouble()} long: ${geofenceWrapper.long.toDouble()} radius: ${feetToMeters(geofenceWrapper.radius)}" )
            geofenceList.add(
                Geofence.Builder()
                    .setRequestId(geofenceWrapper.id.toString())
                    .setCircularRegion(
                        geofenceWrapper.lat.toDouble(),
                        geofenceWrapper.long.toDouble(),
                        feetToMeters(geofenceWrapper.radius)
                    )
                    .setExpirationDuration(Geofence.NEVER_EXPIRE)
                    .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_DWELL)
                    .setLoiteringDelay(loiteringDelay)
                    .build()
            )
        }

        // An empty list is never sent to the client, so with no records the geofences registered
        // earlier stay until removed.
        if(hasPermissions(context) && geofenceList.size > 0){
            // Add geofences
            val task = geofencingClient.addGeofences(getGeofencingRequest(geofenceList), geofencePendingIntent)
            task.addOnSuccessListener {
                Log.d(TAG,"Geofences added.")
            }
            task.addOnFailureListener {
                Log.e(TAG,"Failed to add geofences: ${it.localizedMessage}")
            }
        }
    }

    private fun feetToMeters(feet: Long): Float {
        // For example, a radius of 100 feet becomes 30.48 meters.
        return feet * 0.3048f
    }

    private fun getGeofencingRequest(geofences: List<Geofence>): GeofencingRequest {
        return GeofencingRequest.Builder().apply {
            // A device that is already inside a new geofence and stays for the loitering delay
            // also gets a dwell event, not only devices that enter later.
            setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_DWELL)
            addGeofences(geofences)
        }.build()
    }

    /**
     * Triggered by GeofenceBroadcastReceiver.
     * @param triggeringGeofences List<Geofence>
     */
    private fun onTrigger(context: Context, triggeringGeofences: List<Geofence>) {
        val suppressedGeoWrappers = ArrayList<GeofenceWrapper>()
        val registeredGeoWrappers = ArrayList<GeofenceWrapper>()

        Log.d(TAG, "onTrigger: ${triggeringGeofences[0].requestId}")
        // Each record is looked up again after shouldTrigger; geofences with no stored record are
        // skipped rather than reported.
        triggeringGeofences.forEach{geofence ->
            if(shouldTrigger(context, geofence)){
                StorageHelper.getGeofenceWrapperById(context.applicationContext as Application, geofence.requestId.toLong())?.let{
                    registeredGeoWrappers.add(it)
                }
            } else{
                StorageHelper.getGeofenceWrapperById(context.applicationContext as Application, geofence.requestId.toLong())?.let{
                    suppressedGeoWrappers.add(it)
                    Log.d(TAG, "Time restricted geofence: ${it.id}")
                }
            }
        }

        // Trigger allowed geofences
        registeredGeoWrappers.forEach{
            // Listener calls come after classification, with all allowed records before any
            // suppressed one; the timestamp is set after onEntered and then saved so the next
            // shouldTrigger sees it.
            geofenceListener.onEntered(it)
            it.lastNotification = System.currentTimeMillis()
            updateLastNotification(context, it)
        }

        // Return suppressed geofences
        suppressedGeoWrappers.forEach{
            geofenceListener.onSuppressed(it)
        }
    }

    /**
     * Uses the specified frequency to determine if the geofence should trigger a notification in the UI
     * @param triggeringGeofence Geofence
     * @return Boolean
     */
    private fun shouldTrigger(context: Context, triggeringGeofence: Geofence): Boolean{
        val geofenceWrapper =
            StorageHelper.getGeofenceWrapperById(context.applicationContext as Application, triggeringGeofence.requestId.toLong())

        // Check frequency
        geofenceWrapper?.let{
            if(it.frequency == 0){
                return true
            }
            geofenceWrapper.lastNotification?.let {lastNotification ->
                val allowedAfter = mapFrequency(geofenceWrapper.frequency) + lastNotification
                val now =  System.currentTimeMillis()
                Log.d(TAG,"Allowed after: $allowedAfter now: $now allowed: ${now > allowedAfter}")
                return now > allowedAfter
            }
            // No previous notification recorded
            return true
        }

        // Should trigger if not stored
        return true
    }

    private fun removeGeofences(context: Context, reregister: Boolean) {
        // Removes every geofence registered through this pending intent, not individual ids.
        val task = geofencingClient.removeGeofences(geofencePendingIntent)

        task.addOnSuccessListener {
            Log.d(TAG,"Geofences removed.")
            // Re-registration also runs on failure, so the stored list is still applied even when
            // removal fails.
            if(reregister){
                registerGeofences(context)
            }
        }
        task.addOnFailureListener {
            Log.e(TAG,"Failed to remove geofences: ${it.localizedMessage}")
            if(reregister){
                registerGeofences(context)
            }
        }
    }
}
