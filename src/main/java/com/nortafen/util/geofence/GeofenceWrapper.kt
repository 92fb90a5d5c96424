/*
 * Stored geofence definition, with radius in feet and frequency selecting notification throttling.
 */
package com.nortafen.util.geofence

data class GeofenceWrapper(val id: Long, val lat: String, val long: String, val radius: Long, val frequency: Int, val expiration: Int, val transitionType: Int, var lastNotification: Long?)
