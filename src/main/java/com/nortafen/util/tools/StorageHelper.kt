/*
 * Keeps app state in one private SharedPreferences file: prompt skip limits, session counts,
 * rate-us counters and flags, a fresh-install time and a JSON list of geofence wrappers. Every
 * setter writes with commit(), so the value is on disk when the call returns, and every getter
 * falls back to a fixed default when its key is absent. addSession bumps both session counters and
 * stamps the time, while clearSessions resets the per-period count and keeps the lifetime total.
 * The geofence methods read the whole list, change it in memory and write the whole list back.
 */
package com.nortafen.util.tools

import android.app.Application
import android.content.Context
import android.util.Log

import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.nortafen.util.geofence.GeofenceWrapper
import kotlin.math.max

class StorageHelper {
    companion object {
        private const val SKIP_DAYS = "skip_days"
        /**
         * Returned by getSkipDaysPrompts only while nothing has been stored under SKIP_DAYS; once
         * ConfigHelper writes a value, the stored value wins.
         */
        const val SKIP_DAYS_DEFAULT: Long = 5

        /**
         * Fallback for getSkipSessionsPrompts while SKIP_SESSIONS has never been written.
         */
        const val SKIP_SESSIONS_DEFAULT: Long = 50
        private const val SKIP_SESSIONS = "skip_sessions"

        // updated on every added session
        private const val PERMISSIONS_PROMPTS_SHOWN = "permissions_prompts_shown"

        // removed by clearSessions
        private const val SESSIONS = "sessions"

        // not removed by clearSessions
        private const val TOTAL_SESSIONS = "total_sessions"

        /**
         * These three are public because ConfigHelper uses the same strings as Remote Config keys,
         * so each remote value lands under a preference key of the same name.
         */
        const val RATEUS_TOTAL_SHOWS = "rateus_total_shows"
        const val RATEUS_INTERVAL = "rateus_interval_between_show"
        private const val RATEUS_LAST_SHOWN = "rateus_last_shown"
        const val RATEUS_ENABLED = "rateus_enabled"
        private const val RATEUS_SHOWS = "rateus_shows"
        private const val RATEUS_COMPLETED = "rateus_completed"

        private const val FRESH_INSTALL = "fresh_install"
        private const val GEOFENCE_WRAPPER = "geofence_wrapper"

        /**
         * Name of the single preferences file that every method here opens; renaming it would
         * leave all previously stored values unread.
         */
        const val STORAGE_HELPER = "storage_helper"


        fun getSkipDaysPrompts(application: Application): Long {
            return application.getSharedPreferences(STORAGE_HELPER, Context.MODE_PRIVATE)
                .getLong(SKIP_DAYS, SKIP_DAYS_DEFAULT)
        }

        fun setSkipDaysPrompts(application: Application, skipDays: Long) {
            application.getSharedPreferences(STORAGE_HELPER, Context.MODE_PRIVATE)
                .edit().apply {
                    putLong(SKIP_DAYS, skipDays)
                    commit()
                }
        }

        fun getSkipSessionsPrompts(application: Application): Long {
            return application.getSharedPreferences(STORAGE_HELPER, Context.MODE_PRIVATE)
                .getLong(
                    SKIP_SESSIONS,
                    SKIP_SESSIONS_DEFAULT
                )
        }

        fun setSkipSessionsPrompts(application: Application, skipSessions: Long) {
            application.getSharedPreferences(STORAGE_HELPER, Context.MODE_PRIVATE)
                .edit().apply {
                    putLong(SKIP_SESSIONS, skipSessions)
                    commit()
                }
        }

        /**
         * Stores the wall-clock time in milliseconds. Only addSession calls it, so
         * getPermissionsPromptsShown gives the time of the latest session, or 0 after
         * clearSessions.
         */
        private fun setPermissionsPromptsShown(application: Application) {
            application.getSharedPreferences(STORAGE_HELPER, Context.MODE_PRIVATE)
                .edit().apply {
                    putLong(PERMISSIONS_PROMPTS_SHOWN, System.currentTimeMillis())
                    commit()
                }
        }

        fun getPermissionsPromptsShown(application: Application): Long {
            return application.getSharedPreferences(STORAGE_HELPER, Context.MODE_PRIVATE)
                .getLong(PERMISSIONS_PROMPTS_SHOWN, 0)
        }

        /**
         * Each step commits separately. With 2 sessions and a stored total of 7, the call leaves 3
         * sessions, a total of 8 and the prompts-shown time set to now.
         */
        fun addSession(application: Application) {
            setSessions(application, getSessions(application) + 1)
            setTotalSessions(application, getTotalSessions(application) + 1)
            setPermissionsPromptsShown(application)
        }

        /**
         * The removed count reads as 0 and the prompts-shown time as 0 afterwards; TOTAL_SESSIONS
         * is left in place so the lifetime count carries on.
         */
        fun clearSessions(application: Application) {
            application.getSharedPreferences(STORAGE_HELPER, Context.MODE_PRIVATE)
                .edit().apply {
                    remove(SESSIONS)
                    remove(PERMISSIONS_PROMPTS_SHOWN)
                    commit()
                }
        }

        fun getSessions(application: Application): Int {
            return application.getSharedPreferences(STORAGE_HELPER, Context.MODE_PRIVATE)
                .getInt(SESSIONS, 0)
        }

        /**
         * When TOTAL_SESSIONS reads 0, whether absent or stored as 0, the current SESSIONS count
         * is written as the total and returned; otherwise the stored total is returned. For
         * example, a stored total of 0 with 3 sessions writes and returns 3, so this getter can
         * also write.
         */
        fun getTotalSessions(application: Application): Int {
            var sessions = getSessions(application)

            val totalSessions =
                application.getSharedPreferences(STORAGE_HELPER, Context.MODE_PRIVATE)
                    .getInt(
                        TOTAL_SESSIONS,
                        0
                    )

            // totalSessions is set for the first time
            if (totalSessions == 0) {
                setTotalSessions(application, sessions)
            } else {
                sessions = totalSessions
            }
            return sessions
        }

        fun setTotalSessions(application: Application, sessions: Int) {
            application.getSharedPreferences(STORAGE_HELPER, Context.MODE_PRIVATE).edit().apply {
                putInt(TOTAL_SESSIONS, sessions)
                commit()
            }
        }

        fun getRateUsShows(application: Application): Long {
            return application.getSharedPreferences(STORAGE_HELPER, Context.MODE_PRIVATE)
                .getLong(RATEUS_SHOWS, 0)
        }

        /**
         * Read-then-write of RATEUS_SHOWS, so 0 shows becomes 1 on the first call. This method
         * does not compare the count with getRateUsTotalShows.
         */
        fun incrementRateUsShows(application: Application) {
            val shows = getRateUsShows(application)

            application.getSharedPreferences(STORAGE_HELPER, Context.MODE_PRIVATE)
                .edit()
                .apply {
                    putLong(RATEUS_SHOWS, shows + 1)
                    commit()
                }
        }

        fun getRateUsTotalShows(application: Application): Long {
            return application.getSharedPreferences(STORAGE_HELPER, Context.MODE_PRIVATE)
                .getLong(RATEUS_TOTAL_SHOWS, 0)
        }

        fun setRateUsTotalShows(application: Application, totalShows: Long) {
            application.getSharedPreferences(STORAGE_HELPER, Context.MODE_PRIVATE)
                .edit().apply {
                    putLong(RATEUS_TOTAL_SHOWS, totalShows)
                    commit()
                }
        }

        /**
         * The stored number is whatever ConfigHelper copied from Remote Config, and it reads as 0
         * until something is stored.
         */
        fun getRateUsInterval(application: Application): Long {
            return application.getSharedPreferences(STORAGE_HELPER, Context.MODE_PRIVATE)
                .getLong(RATEUS_INTERVAL, 0)
        }

        fun setRateUsInterval(application: Application, interval: Long) {
            application.getSharedPreferences(STORAGE_HELPER, Context.MODE_PRIVATE)
                .edit().apply {
                    putLong(RATEUS_INTERVAL, interval)
                    commit()
                }
        }

        /**
         * Unlike the other flags, this one defaults to true, so rate-us counts as enabled until
         * false is stored.
         */
        fun getRateUsEnabled(application: Application): Boolean {
            return application.getSharedPreferences(STORAGE_HELPER, Context.MODE_PRIVATE)
                .getBoolean(RATEUS_ENABLED, true)
        }

        fun setRateusEnabled(application: Application, enabled: Boolean) {
            application.getSharedPreferences(STORAGE_HELPER, Context.MODE_PRIVATE)
                .edit().apply {
                    putBoolean(RATEUS_ENABLED, enabled)
                    commit()
                }
        }

        /**
         * A value of 0 means nothing was recorded. The caller passes the timestamp, unlike
         * setFreshInstall and setPermissionsPromptsShown, which read the clock themselves.
         */
        fun getRateUsLastShown(application: Application): Long {
            return application.getSharedPreferences(STORAGE_HELPER, Context.MODE_PRIVATE)
                .getLong(RATEUS_LAST_SHOWN, 0)
        }

        fun setRateUsLastShown(application: Application, lastShown: Long) {
            application.getSharedPreferences(STORAGE_HELPER, Context.MODE_PRIVATE)
                .edit().apply {
                    putLong(RATEUS_LAST_SHOWN, lastShown)
                    commit()
                }
        }

        /**
         * Stays false until setRateUsCompleted stores true.
         */
        fun getRateUsCompleted(application: Application): Boolean {
            return application.getSharedPreferences(STORAGE_HELPER, Context.MODE_PRIVATE)
                .getBoolean(RATEUS_COMPLETED, false)
        }

        fun setRateUsCompleted(application: Application, completed: Boolean) {
            application.getSharedPreferences(STORAGE_HELPER, Context.MODE_PRIVATE)
                .edit().apply {
                    putBoolean(RATEUS_COMPLETED, completed)
                    commit()
                }
        }

        /**
         * Private so the count changes only through addSession here, or is removed by
         * clearSessions.
         */
        private fun setSessions(application: Application, sessions: Int) {
            application.getSharedPreferences(STORAGE_HELPER, Context.MODE_PRIVATE).edit().apply {
                putInt(SESSIONS, sessions)
                commit()
            }
        }

        /**
         * A value of 0 means setFreshInstall has never run; otherwise it is the millisecond time
         * of the latest call, since each call overwrites it.
         */
        fun getFreshInstall(application: Application): Long {
            return application.getSharedPreferences(STORAGE_HELPER, Context.MODE_PRIVATE)
                .getLong(FRESH_INSTALL, 0L)
        }

        fun setFreshInstall(application: Application) {
            application.getSharedPreferences(STORAGE_HELPER, Context.MODE_PRIVATE).edit().apply {
                putLong(FRESH_INSTALL, System.currentTimeMillis())
                commit()
            }
        }

        /**
         * Returns a new list on each call, empty when the key is absent. The TypeToken keeps the
         * element type so Gson builds GeofenceWrapper objects. Changes to the returned list are
         * not stored until putGeofenceWrappers runs.
         */
        fun getGeofenceWrappers(application: Application): ArrayList<GeofenceWrapper> {
            val sharedPref = application.getSharedPreferences(STORAGE_HELPER, Context.MODE_PRIVATE)

            val geofenceWrappers = arrayListOf<GeofenceWrapper>()

            val type = object : TypeToken<ArrayList<GeofenceWrapper>>() {}.type
            val gson = GsonBuilder().create()

            if (sharedPref.contains(GEOFENCE_WRAPPER)) {
                geofenceWrappers.addAll(
                    gson.fromJson<Collection<GeofenceWrapper>>(
                        sharedPref.getString(GEOFENCE_WRAPPER, ""),
                        type
                    )
                )
            }
            return geofenceWrappers
        }

        /**
         * Linear scan over a freshly parsed list that returns the first entry with a matching id,
         * or null when none matches.
         */
        fun getGeofenceWrapperById(application: Application, id: Long): GeofenceWrapper? {
            for (geofenceWrapper in getGeofenceWrappers(application)) {
                if (id == geofenceWrapper.id) {
                    return geofenceWrapper
                }
            }
            return null
        }

        // store the geofence wrappers as JSON in preferences
        fun putGeofenceWrappers(application: Application, geofenceWrappers: List<GeofenceWrapper>) {
            // Replaces the whole stored list. An empty list is stored as an empty JSON array, so
            // the key stays present.
            val sharedPref = application.getSharedPreferences(STORAGE_HELPER, Context.MODE_PRIVATE)
            val gson = GsonBuilder().create()

            // using shared preference to save the data
            sharedPref.edit().putString(GEOFENCE_WRAPPER, gson.toJson(geofenceWrappers))
                .commit()
        }

        /**
         * After the key is removed, getGeofenceWrappers returns an empty list.
         */
        fun clearGeofenceWrappers(application: Application) {
            val sharedPref = application.getSharedPreferences(STORAGE_HELPER, Context.MODE_PRIVATE)
            sharedPref.edit().remove(GEOFENCE_WRAPPER)
                .commit()
        }

        /**
         * Upserts by id: each stored entry with the same id is replaced by the given object,
         * otherwise the object is appended, and then the whole list is written back.
         */
        fun addGeofenceWrapper(application: Application, geofenceWrapper: GeofenceWrapper) {
            val geofenceWrappers = getGeofenceWrappers(application)
            var replaced = false

            for ((index, geofence) in geofenceWrappers.withIndex()) {
                // Logged for every stored entry, whether its id matches or not.
                Log.d(
                    "GEOFENCE",
                    "Last notif -- GeofenceWrapper: ${geofenceWrapper.lastNotification} " +
                            "GFWIndex: ${geofenceWrappers.get(index).lastNotification}"
                )

                if (geofence.id == geofenceWrapper.id) {
                    //always keep the latest notification date
                    if (geofenceWrapper.lastNotification != null &&
                        geofenceWrappers.get(index).lastNotification != null) {
                        // Keeps the later time. A stored 1000 and an incoming 500 give 1000 on the
                        // incoming object, and that object is what gets stored, so the caller's
                        // object is changed too.
                        geofenceWrapper.lastNotification = max(geofenceWrappers.get(index).lastNotification!!,
                            geofenceWrapper.lastNotification!!)
                    } else if (geofenceWrappers.get(index).lastNotification != null) {
                        // The incoming wrapper has no time, so the stored one carries over; when
                        // only the incoming wrapper has a time, it stays as it is.
                        geofenceWrapper.lastNotification = geofenceWrappers.get(index).lastNotification
                    }

                    geofenceWrappers[index] = geofenceWrapper
                    replaced = true
                }
            }
            // No id matched, so the wrapper is new and goes at the end.
            if (!replaced) {
                geofenceWrappers.add(
                    geofenceWrapper
                )
            }
            putGeofenceWrappers(
                application,
                geofenceWrappers
            )
        }

        /**
         * Drops every entry with this id and writes the list back even when nothing matched.
         */
        fun removeGeofenceWrapper(application: Application, id: Long) {
            val geofenceWrappers = getGeofenceWrappers(application)
            // remove through the iterator so the list may change while iterating
            val iterator = geofenceWrappers.iterator()
            while (iterator.hasNext()) {
                if (iterator.next().id == id) {
                    iterator.remove()
                }
            }
            putGeofenceWrappers(
                application,
                geofenceWrappers
            )
        }
    }
}
