/*
 * Tracks the app's location permission level across runs by storing it as an int in the preference
 * DataStore, and restarts the M2M service when the live level differs from the stored one.
 * checkAndUpdatePermissionState reads the stored value and compares it with checkPermissionState,
 * which derives a PermissionState from the fine and background location grants. It writes the
 * current level when needed and then runs the caller's callback. The callback runs in each branch,
 * either directly for a null context or at the end of a GlobalScope coroutine, so it may run on a
 * background thread.
 */
package com.nortafen.m2m.internal.preferences

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import com.nortafen.m2m.M2MBeaconMonitor
import com.nortafen.m2m.internal.log.Log
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/** Call to check if the permission of location change and call m2m if true*/
class PermissionsChange {
 companion object {
     const val TAG = "PermissionsChange"

     /**
     * Check if the user has changed the permission for location.
     * We store the permission in the preference DataStore
     */
    fun checkAndUpdatePermissionState(context: Context?, runAfter: () -> Unit) {
        if(context == null)
        {
            runAfter.invoke()
        }
        else {
            val preferenceHelper = PreferenceDataStoreHelper(context)
            GlobalScope.launch {
                val location_permission = preferenceHelper
                    .getPreference(
                        PreferenceDataStoreConstants.LOCATION_PERMISSION_PREFERENCE,
                        PermissionState.UNDEFINED.value
                    )

                val location_permission_value = location_permission.first()


                // UNDEFINED (-1) is only the read default when nothing is stored, so this branch
                // marks the first run: it records the level without restarting the service.
                if (location_permission_value == PermissionState.UNDEFINED.value) {
                    Log.d(TAG,"checkAndUpdatePermissionState: first time storing the permission, value: ${checkPermissionState(context).name}")
                    preferenceHelper.putPreference(
                        PreferenceDataStoreConstants.LOCATION_PERMISSION_PREFERENCE,
                        checkPermissionState(context).value
                    )
                    runAfter.invoke()

                } else if (checkPermissionState(context).value != location_permission.first()) {
                    // Reached when the stored level differs from the live one, for example stored
                    // 1 (foreground) and now 2 (background); the new level is written before the
                    // service restarts.
                    preferenceHelper.putPreference(
                        PreferenceDataStoreConstants.LOCATION_PERMISSION_PREFERENCE,
                        checkPermissionState(context).value
                    )
                    Log.d(TAG,"checkAndUpdatePermissionState: changed, update to: ${checkPermissionState(context).name}, forcing init.")
                    // The permission changed since it was last stored, so force the SDK init again.
                    M2MBeaconMonitor.startM2MService(null)
                    runAfter.invoke()
                }
                else {
                    Log.d(TAG,"checkAndUpdatePermissionState: not changed, value: ${PermissionState.fromInt(location_permission.first()).name}")
                    runAfter.invoke()
                }
            }
        }
    }

     /**
      * Check the status of the location permissions.
     *  see [isForegroundPermissionGranted] and [isBackgroundPermissionGranted] for more information */
    internal fun checkPermissionState(context: Context) : PermissionState {
        // The background grant counts only together with the fine-location grant. Both grants give
        // GRANTED_BACKGROUND, only the fine grant gives GRANTED_FOREGROUND, and background alone
        // or neither gives NOT_GRANTED.
        var result = PermissionState.NOT_GRANTED

        if (isBackgroundPermissionGranted(context)) {

            if (isForegroundPermissionGranted(context)) {
                result = PermissionState.GRANTED_BACKGROUND
                Log.d(TAG,"checkPermissionState: $result")
            }

        }
        else if (isForegroundPermissionGranted(context)) {
            result = PermissionState.GRANTED_FOREGROUND
        }

        Log.d(TAG,"checkPermissionState: ${result.name}")
        return result
    }

    private fun isForegroundPermissionGranted(context: Context): Boolean {
        return ContextCompat.checkSelfPermission(
            context, Manifest.permission.ACCESS_FINE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED
    }

    private fun isBackgroundPermissionGranted(context: Context): Boolean {
        return ContextCompat.checkSelfPermission(
            context, Manifest.permission.ACCESS_BACKGROUND_LOCATION
        ) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * The int values are what the DataStore holds, so they must stay stable; UNDEFINED is only the
     * read default and is never returned by checkPermissionState.
     */
    enum class PermissionState(val value: Int) {
        UNDEFINED(-1),
        GRANTED_BACKGROUND(2),
        GRANTED_FOREGROUND(1),
        NOT_GRANTED(0);

        companion object {
            /**
             * first with a predicate throws NoSuchElementException when no constant has the value,
             * for example fromInt(3).
             */
            fun fromInt(value: Int) = values().first { it.value == value }
        }
    }

}

}
