/*
 * Stores location reminders as one JSON string in default shared preferences and keeps
 * GeofenceManager's geofence list in step with it. Each write path reads the whole list, changes
 * it in memory and passes it to setLocationReminders. That method saves the JSON, then rebuilds
 * the geofence wrappers from the reminders, keeping the newest known lastNotification per id. A
 * separate integer preference caches a frequency.
 */
package com.calmera.location_reminders

import android.app.Application
import android.content.Context
import androidx.preference.PreferenceManager
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.nortafen.util.geofence.GeofenceManager
import com.nortafen.util.geofence.GeofenceWrapper
import com.calmera.utilities.MapRemindersAndGeofences

class LocationReminderManager {
    companion object {
        const val NOTIFICATION_CHANNEL_ID = "locationReminders"
        private const val LOCATION_REMINDERS = "locationReminders"
        private const val LOCATION_REMINDER_FREQUENCY = "locationReminderFrequency"


        fun registerLocationReminders(context: Context) {
            // Saving the stored list unchanged re-registers its geofences; an empty list leaves
            // the geofences untouched.
            val reminders = getLocationReminders(context)
            setLocationReminders(context, reminders)
        }

        fun getCachedFrequency(context: Context): Int {
            val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
            // -1 means no frequency has been cached.
            return sharedPreferences.getInt(LOCATION_REMINDER_FREQUENCY, -1)
        }

        fun setCachedFrequency(context: Context, frequency: Int) {
            val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
            val edit = sharedPreferences.edit()
            edit.putInt(LOCATION_REMINDER_FREQUENCY, frequency)
            edit.commit()
        }

        fun getLocationReminderById(context: Context, id: Long): LocationReminder? {
            val reminders = getLocationReminders(context)
            reminders.forEach {
                // A reminder with a null id never matches; if ids repeat, the first match wins.
                if (it.id != null && id == it.id) {
                    return it
                }
            }
            return null;
        }

        fun getLocationReminders(context: Context): ArrayList<LocationReminder> {
            val gson: Gson = GsonBuilder().create()
            val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
            // A missing key yields null, which Gson parses to null, so nothing stored yet lands in
            // the empty branch.
            val remindersJson = sharedPreferences.getString(LOCATION_REMINDERS, null)
            val locationReminders = gson.fromJson(remindersJson, LocationReminders::class.java)
            return if (locationReminders == null || locationReminders.reminders.isEmpty()) {
                ArrayList()
            } else {
                // The JSON is parsed again and copied into a mutable ArrayList, so callers can
                // add, replace or remove entries.
                ArrayList<LocationReminder>(gson.fromJson(remindersJson, LocationReminders::class.java).reminders)
            }
        }

        fun addOrUpdateLocationReminder(context: Context, locationReminder: LocationReminder) {
            val reminders = getLocationReminders(context)
            var replaced = false
            // Ids are compared with ==, so null matches null. Each match is replaced, and the
            // stored retailerName and logoUrl overwrite what the caller set.
            reminders.forEachIndexed { index, reminder ->
                if (locationReminder.id == reminder.id) {
                    val origReminder = reminders[index]
                    locationReminder.retailerName = origReminder.retailerName
                    locationReminder.logoUrl = origReminder.logoUrl
                    reminders[index] = locationReminder; replaced = true
                }
            }
            if (!replaced) {
                reminders.add(locationReminder)
            }
            // setLocationReminders registers the geofences with their last notification times
            // carried over, so the frequency limits survive an add or edit.
            setLocationReminders(context, reminders)
        }

        fun setLocationReminders(context: Context, reminders: ArrayList<LocationReminder>) {
            val gson: Gson = GsonBuilder().create()
            val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
            val editor = sharedPreferences.edit()
            val locationReminders = LocationReminders(reminders)
            // The current geofences are read before they are replaced, so their notification times
            // can be copied below.
            val originalGeofenceWrappers: ArrayList<GeofenceWrapper> = GeofenceManager.getGeofenceWrappers(context)
            val geofenceWrappers: ArrayList<GeofenceWrapper> =
                MapRemindersAndGeofences.locationRemindersToGeofenceWrappers(reminders)
            val remindersJson = gson.toJson(locationReminders)
            editor.putString(LOCATION_REMINDERS, remindersJson)
            editor.commit()
            // An empty list still saves the JSON but leaves the stored geofences as they were.
            if (reminders.size > 0) {
                // Carry over the most recent notification time from the stored geofences
                if (originalGeofenceWrappers.size > 0) {
                    geofenceWrappers.forEach { geofenceWrapper ->
                        originalGeofenceWrappers.forEach { originalGeofenceWrapper ->
                            if (originalGeofenceWrapper.id == geofenceWrapper.id) {
                                if (originalGeofenceWrapper.lastNotification != null) {
                                    if (geofenceWrapper.lastNotification != null) {
                                        // The later time wins: original 500 against new 300 keeps
                                        // 500, new 700 stays 700, and a null new value takes the
                                        // original.
                                        if (originalGeofenceWrapper.lastNotification!! > geofenceWrapper.lastNotification!!) {
                                            geofenceWrapper.lastNotification = originalGeofenceWrapper.lastNotification
                                        }
                                    } else {
                                        geofenceWrapper.lastNotification = originalGeofenceWrapper.lastNotification
                                    }
                                }

                            }

                        }
                    }
                }
                GeofenceManager.setGeofenceWrappers(context, geofenceWrappers)
            }
        }

        fun clearLocationReminders(context: Context) {
            val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
            val editor = sharedPreferences.edit()
            editor.remove(LOCATION_REMINDERS)
            editor.commit()
            // Both stores are cleared; the geofence call takes an Application, hence the cast of
            // the application context.
            GeofenceManager.clearGeofenceWrappers(context.applicationContext as Application)
        }

        fun deleteLocationReminder(context: Context, locationReminder: LocationReminder) {
            val reminders = getLocationReminders(context)
            val removeList = ArrayList<LocationReminder>()
            reminders.forEach {
                // Every stored reminder with this id goes, duplicates included; the object passed
                // in need not be the stored instance.
                if (it.id == locationReminder.id) {
                    removeList.add(it)
                }
            }
            reminders.removeAll(removeList.toSet())
            setLocationReminders(context, reminders)
            // setLocationReminders leaves the stored geofences alone for an empty list, so the
            // geofence of the last reminder is removed here.
            if (reminders.size == 0) {
                GeofenceManager.clearGeofenceWrappers(context.applicationContext as Application)
            }
        }

        fun hasMaxLocationReminders(context: Context): Boolean {
            val reminders = getLocationReminders(context)
            // True at five or more, counted fresh from preferences on each call.
            return reminders.size >= 5
        }
    }
}
