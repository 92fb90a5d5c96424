/*
 * Turns location reminders into GeofenceWrapper objects that never expire and trigger on dwell,
 * normalizing radius and frequency first. The list version converts each reminder in turn and
 * drops any that yield null.
 */
package com.calmera.utilities

import android.util.Log
import com.google.android.gms.location.Geofence
import com.nortafen.util.geofence.GeofenceWrapper
import com.calmera.location_reminders.LocationReminder

class MapRemindersAndGeofences {
    companion object {
        fun locationReminderToGeofenceWrapper(locationReminder: LocationReminder): GeofenceWrapper? {
            // The radius string is parsed as a float and then truncated, so "250.7" gives 250 and
            // "0.4" gives 0. Null, unparsable or zero radii all fall back to 1000.
            val radiusOfReminder = locationReminder.radius?.toFloatOrNull()?.toLong()
            // a frequency of -1 is treated like a missing one
            val reminderFrequency = locationReminder.reminder_frequency?.takeIf { it != -1 } ?: 0
            val radius = if(radiusOfReminder == null || radiusOfReminder == 0.toLong()) {
                1000.toLong()
            } else {
                radiusOfReminder
            }

            // A reminder with a null id yields null instead of a geofence.
            return locationReminder.id?.toLong()?.let {
                GeofenceWrapper(locationReminder.id!!,
                    locationReminder.latitude,
                    locationReminder.longitude,
                    radius,
                    reminderFrequency, Geofence.NEVER_EXPIRE.toInt(), Geofence.GEOFENCE_TRANSITION_DWELL, null)
            }
        }

        fun locationRemindersToGeofenceWrappers(locationReminders: ArrayList<LocationReminder>): ArrayList<GeofenceWrapper> {
            var geofenceList = ArrayList<GeofenceWrapper>()
            locationReminders.forEach {
                val geofence = locationReminderToGeofenceWrapper(it)
                Log.d("LOC_REMINDER", "lat: ${geofence?.lat?.toDouble()}")
                Log.d("LOC_REMINDER", "lon: ${geofence?.long?.toDouble()}")
                Log.d("LOC_REMINDER", "radius: ${geofence?.radius}")
                // The log lines above run even for a null result and print null. Only non-null
                // geofences are added, so the output can be shorter than the input.
                if(geofence != null) {
                    geofenceList.add(geofence)
                }
            }
            return geofenceList
        }
    }
}
