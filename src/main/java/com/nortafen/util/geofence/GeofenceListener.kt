/*
 * Callback GeofenceManager uses to report allowed and time-suppressed geofence triggers.
 */
package com.nortafen.util.geofence

interface GeofenceListener {
    fun  onEntered(geofenceWrapper: GeofenceWrapper)
    fun onSuppressed(geofenceWrapper: GeofenceWrapper)
}
