/*
 * Receives geofence broadcasts from Play Services location, logs errors and the first triggering
 * request id, and passes dwell transitions with their triggering geofences to
 * GeofenceManager.onBroadcast for filtering.
 */
package com.nortafen.util.geofence

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import com.google.android.gms.location.Geofence
import com.google.android.gms.location.GeofenceStatusCodes
import com.google.android.gms.location.GeofencingEvent

class GeofenceBroadcastReceiver : BroadcastReceiver() {

    companion object {
        private const val TAG = "GEOFENCE_RECEIVER"
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        if(intent == null){return}
        val geofencingEvent = GeofencingEvent.fromIntent(intent)
        // The event is nullable, so a broadcast that yields no geofencing event is ignored.
        if(geofencingEvent == null){return}

        if (geofencingEvent.hasError()) {
            Log.e(TAG, GeofenceStatusCodes.getStatusCodeString(geofencingEvent.errorCode))
            return
        }

        // Get the transition type.
        val geofenceTransition = geofencingEvent.geofenceTransition
        geofencingEvent.triggeringGeofences?.let {
            val id = it[0].requestId
            Log.d(TAG, "Received broadcast: $id")
        }

        // Test that the reported transition was of interest.
        if (geofenceTransition == Geofence.GEOFENCE_TRANSITION_DWELL) {
            geofencingEvent.triggeringGeofences?.let {
                if (context != null) {
                    GeofenceManager.onBroadcast(context, it)
                }
            }
        }
    }
}
