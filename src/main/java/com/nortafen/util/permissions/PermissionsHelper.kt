/*
 * Checks and requests Android runtime permissions for location, background location, notifications
 * and camera, and keeps permission snapshots in a private SharedPreferences file so later calls
 * can detect changes. All functions live in the companion object, hold no fields and take the
 * activity or context to query. Two kinds of snapshot share that file under separate keys: the
 * prompt state, where location means foreground and background together, and the consent flow
 * state, where the three permissions are kept apart. Each has-changed function reads the live
 * state, reads the stored snapshot, compares them and then overwrites the snapshot, so a repeat
 * call compares against what the previous call wrote.
 */
package com.nortafen.util.permissions

import android.Manifest
import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.util.Log
import androidx.annotation.RequiresApi
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat

class PermissionsHelper {

    companion object {

        /**
         * These request codes are passed to requestPermissions and come back in the activity's
         * permission result callback, which uses them to tell requests apart.
         * BACKGROUND_PERMISSION is also used when requestBackgroundPermissionOnly must first ask
         * for foreground location.
         */
        const val LOCATION_PERMISSION = 100
        const val NOTIFICATION_PERMISSION = 200
        const val CAMERA_PERMISSION = 300
        const val BACKGROUND_PERMISSION = 400

        private fun Context.checkSinglePermission(permission: String) =
            ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED

        /**
         * Only the first result is read, so this suits single-permission requests or requests
         * where the first entry decides. An empty array, which Android can deliver when a request
         * is interrupted, gives false. Example: [GRANTED, DENIED] gives true.
         */
        fun checkPermissionResultGranted(grantResults: IntArray) =
            if (grantResults.isEmpty()) false
            else {
                grantResults[0] == PackageManager.PERMISSION_GRANTED
            }

        fun openAppSettings(activity: AppCompatActivity) {
            // Opens this app's system details screen, where the user can change permissions that
            // can no longer be prompted for in-app; the URI takes the form package:<packageName>.
            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
            val uri = Uri.fromParts("package", activity.packageName, null)
            intent.data = uri
            activity.startActivity(intent)
        }

        /**
         * Return true if a permission is granted in the provided activity.
         */
        fun isGranted(permission: String, activity: Activity): Boolean {
            // The check runs against the activity's base context, and every call logs the name and
            // result under the PERMISSION tag.
            val granted =
                (ContextCompat.checkSelfPermission(activity.baseContext, permission)
                        == PackageManager.PERMISSION_GRANTED)

            Log.d("PERMISSION", "Name: $permission Granted: $granted")

            return granted
        }

        /**
         * Return true if Location is enabled in the provided activity.
         */
        fun isLocationEnabled(activity: AppCompatActivity): Boolean {
            // Either fine or coarse is enough, so an approximate-only grant counts as enabled.
            return isGranted(Manifest.permission.ACCESS_FINE_LOCATION, activity) ||
                    isGranted(Manifest.permission.ACCESS_COARSE_LOCATION, activity)
        }

        /**
         * Unlike the activity overload, this one needs both fine and background location; coarse
         * alone or fine without background gives false.
         */
        fun isLocationEnabled(context: Context): Boolean {
            return (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED) &&
                    (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_BACKGROUND_LOCATION)
                            == PackageManager.PERMISSION_GRANTED)
        }

        fun isLocationDenied(activity: Activity): Boolean {
            // A granted foreground location can never count as denied, so the rationale query is
            // skipped.
            if (isLocationEnabled(activity)) {
                return false
            }

            // True when the system advises a rationale for fine or coarse location, which Android
            // does after the user has refused once but can still be prompted.
            return (ActivityCompat.shouldShowRequestPermissionRationale(
                activity,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) ||
                    ActivityCompat.shouldShowRequestPermissionRationale(
                        activity,
                        Manifest.permission.ACCESS_COARSE_LOCATION
                    )).also {
                Log.d("CONSENT_LOG", "Show rationale location: ${it}")
            }
        }

        fun isBackgroundEnabled(activity: Activity): Boolean {
            return isGranted(Manifest.permission.ACCESS_BACKGROUND_LOCATION, activity)
        }

        fun isBackgroundDenied(activity: Activity): Boolean {
            if (isBackgroundEnabled(activity)) {
                return false
            }
            // When foreground location is itself in the denied state, background counts as denied
            // too. Otherwise the result is the negated background rationale flag, so true means
            // the system advises no rationale; the logged value is this negated flag.
            return when {
                isLocationDenied(activity) -> true
                else -> (!ActivityCompat.shouldShowRequestPermissionRationale(
                    activity,
                    Manifest.permission.ACCESS_BACKGROUND_LOCATION
                )).also {
                    Log.d("CONSENT_LOG", "Show rationale background: ${it}")
                }
            }
        }

        fun showRationale(permission: String, activity: AppCompatActivity): Boolean {
            // Delegates to the activity's own shouldShowRequestPermissionRationale through
            // showRationaleAPI23.
            return showRationaleAPI23(permission, activity)
        }

        fun showRationaleAPI23(permission: String, activity: AppCompatActivity): Boolean {
            return activity.shouldShowRequestPermissionRationale(permission)
        }

        /**
         * Notifications count as enabled only when they are on at app level and no channel is set
         * to IMPORTANCE_NONE. One blocked channel makes the result false. With no channels, the
         * result follows the app-level switch.
         */
        fun areNotificationsEnabled(notificationManager: NotificationManagerCompat): Boolean {
            val areNotificationsEnabled = notificationManager.areNotificationsEnabled()
            var enabled = false

            if (areNotificationsEnabled) {
                val channels = notificationManager.notificationChannels
                val disabledChannel = channels.find {
                    it.importance == NotificationManager.IMPORTANCE_NONE
                }

                if (disabledChannel == null) {
                    enabled = true
                }
            }
            return enabled
        }

        fun areNotificationsDenied(activity: Activity): Boolean {
            // PERMISSION_DENIED is the when subject and is matched against the live
            // POST_NOTIFICATIONS check, so only a denied permission reaches the rationale query; a
            // granted one returns false.
            return when (PackageManager.PERMISSION_DENIED) {
                (ContextCompat.checkSelfPermission(
                    activity,
                    Manifest.permission.POST_NOTIFICATIONS
                )) -> ActivityCompat.shouldShowRequestPermissionRationale(
                    activity,
                    Manifest.permission.POST_NOTIFICATIONS
                ).also {
                    Log.d("CONSENT_LOG", "Show rationale notification: ${it}")
                }

                else -> false
            }
        }

        /**
         * Returns true when nothing is stored under the permission key or the stored string
         * differs from value. Example: stored "granted" and value "granted" gives false, while
         * nothing stored gives true even when value is null.
         */
        fun permissionChanged(permission: String, value: String?, sharedPreferences: SharedPreferences?): Boolean {
            return if (sharedPreferences?.getString(permission, null) == null ||
                sharedPreferences.getString(permission, null) != value ) {
                true
            } else {
                false
            }
        }

        fun setPermissionState(permission: String, value: String?, sharedPreferences: SharedPreferences?) {
            // commit writes synchronously on the calling thread. A null preferences object makes
            // this a no-op, and a null value removes the key, which permissionChanged then reports
            // as changed.
            if (sharedPreferences != null) {
                val editor = sharedPreferences.edit()
                editor.putString(permission, value)
                editor.commit()
            }
        }

        fun setPermissionPromptState(activity: AppCompatActivity) {
            val sharedPreferences = activity.getSharedPreferences(PERMISSION_STATE, Context.MODE_PRIVATE)

            if (sharedPreferences != null) {
                val editor = sharedPreferences.edit()
                // Location is stored as true only when foreground and background are both granted.
                // IS_SET then marks the snapshot as present, so hasPermissionPromptStateChanged
                // compares from the next call on.
                editor.putBoolean(LOCATION_STATE, isLocationEnabled(activity) && isBackgroundEnabled(activity))
                editor.putBoolean(
                    NOTIFICATION_STATE,
                    areNotificationsEnabled(NotificationManagerCompat.from(activity.baseContext))
                )
                editor.putBoolean(IS_SET, true)
                editor.commit()
            }
        }

        fun getStoredPermissionPromptState(activity: AppCompatActivity): PermissionPromptState {
            val storedPrefs = activity.getSharedPreferences(PERMISSION_STATE, Context.MODE_PRIVATE)

            // Missing keys read as false, so before the first setPermissionPromptState all three
            // fields are false.
            return PermissionPromptState(
                storedPrefs.getBoolean(LOCATION_STATE, false),
                storedPrefs.getBoolean(NOTIFICATION_STATE, false),
                storedPrefs.getBoolean(IS_SET, false)
            )
        }

        fun getCurrentPermissionPromptState(activity: AppCompatActivity): PermissionPromptState {
            val storedPrefs = activity.getSharedPreferences(PERMISSION_STATE, Context.MODE_PRIVATE)

            // Both permission fields are read live, and only isSet comes from storage, so the
            // result can be compared with the stored snapshot.
            return PermissionPromptState(
                isLocationEnabled(activity) && isBackgroundEnabled(activity),
                areNotificationsEnabled(NotificationManagerCompat.from(activity.baseContext)),
                storedPrefs.getBoolean(IS_SET, false)
            )
        }

        fun hasPermissionPromptStateChanged(activity: AppCompatActivity): Boolean {
            val currentPromptState = getCurrentPermissionPromptState(activity)
            val storedPromptState = getStoredPermissionPromptState(activity)

            Log.d("PERMISSION_STATE", "current: $currentPromptState stored: $storedPromptState")

            // isSet takes no part in the comparison; only differences in location and notification
            // count.
            val changed =
                currentPromptState.hasLocation != storedPromptState.hasLocation ||
                        currentPromptState.hasNotification != storedPromptState.hasNotification

            var callAnalytics = false

            // Without a stored snapshot the call returns false, so an initial state is never
            // reported as a change. Example: the first call stores the baseline and returns false;
            // if notifications are then turned off, the next call returns true and the one after
            // returns false.
            if (storedPromptState.isSet) {
                callAnalytics = changed
            }

            // Both states were read before this write, so the snapshot is replaced only after the
            // comparison.
            setPermissionPromptState(activity)

            return callAnalytics
        }

        fun setConsentFlowState(activity: AppCompatActivity) {
            val sharedPreferences = activity.getSharedPreferences(PERMISSION_STATE, Context.MODE_PRIVATE)

            if (sharedPreferences != null) {
                val editor = sharedPreferences.edit()
                // Unlike the prompt snapshot, location here means fine or coarse alone, and
                // background is stored under its own key.
                editor.putBoolean(CONSENT_LOCATION_STATE, isLocationEnabled(activity))
                editor.putBoolean(CONSENT_BACKGROUND_STATE, isBackgroundEnabled(activity))
                editor.putBoolean(
                    CONSENT_NOTIFICATION_STATE,
                    areNotificationsEnabled(NotificationManagerCompat.from(activity.baseContext))
                )
                editor.putBoolean(CONSENT_IS_SET, true)
                editor.commit()
            }
        }

        fun getStoredConsentFlowState(activity: AppCompatActivity): ConsentFlowState {
            val storedPrefs = activity.getSharedPreferences(PERMISSION_STATE, Context.MODE_PRIVATE)

            // Missing keys read as false, so on a first run the stored state is all false with
            // consentIsSet false.
            return ConsentFlowState(
                storedPrefs.getBoolean(CONSENT_LOCATION_STATE, false),
                storedPrefs.getBoolean(CONSENT_BACKGROUND_STATE, false),
                storedPrefs.getBoolean(CONSENT_NOTIFICATION_STATE, false),
                storedPrefs.getBoolean(CONSENT_IS_SET, false)
            )
        }

        fun getCurrentConsentFlowState(activity: AppCompatActivity): ConsentFlowState {
            val storedPrefs = activity.getSharedPreferences(PERMISSION_STATE, Context.MODE_PRIVATE)

            // The permission fields are live, and isSet is the stored consentIsSet flag, because
            // the live state has no set flag of its own.
            return ConsentFlowState(
                isLocationEnabled(activity),
                isBackgroundEnabled(activity),
                areNotificationsEnabled(NotificationManagerCompat.from(activity.baseContext)),
                storedPrefs.getBoolean(CONSENT_IS_SET, false)
            )
        }

        /**
         * Each returned field is true only when that permission is granted now and was not granted
         * in the snapshot, so revocations report false.
         */
        fun hasConsentFlowStateChanged(activity: AppCompatActivity): StateChanged {
            val currentPromptState = getCurrentConsentFlowState(activity)
            val storedPromptState = getStoredConsentFlowState(activity)

            var hasLocation = false
            var hasBackground = false
            var hasNotification = false

            // consentIsSet stays false until setConsentFlowState has run once, so the first call
            // reports nothing and only writes the baseline.
            if (currentPromptState.isSet) {
                Log.d(
                    "PERMISSION_STATE",
                    "current: $currentPromptState stored: $storedPromptState"
                )

                // Example: stored false and current true gives true, stored true and current false
                // gives false, and both true gives false.
                hasLocation =
                    currentPromptState.hasLocation && currentPromptState.hasLocation != storedPromptState.hasLocation

                hasBackground =
                    currentPromptState.hasBackground && currentPromptState.hasBackground != storedPromptState.hasBackground

                hasNotification =
                    currentPromptState.hasNotification && currentPromptState.hasNotification != storedPromptState.hasNotification

            }

            // The snapshot is overwritten after the comparison, so a newly granted permission is
            // reported by one call only.
            setConsentFlowState(activity)

            return StateChanged(
                hasLocation,
                hasBackground,
                hasNotification
            )
        }

        fun requestLocationPermissionOnly(activity: AppCompatActivity) {
            // A request is made only when neither fine nor coarse is granted; otherwise the
            // function does nothing. The request goes through the API 30 variant on the activity's
            // base context.
            if (!isGranted(Manifest.permission.ACCESS_FINE_LOCATION, activity) &&
                !isGranted(Manifest.permission.ACCESS_COARSE_LOCATION, activity)
            ) {
                activity.baseContext?.requestLocationPermissionAPI30(PermissionsHelper.LOCATION_PERMISSION, activity)
            }
        }

        fun requestBackgroundPermissionOnly(activity: AppCompatActivity) {
            // With no foreground location granted, this asks for fine and coarse tagged with
            // BACKGROUND_PERMISSION instead of LOCATION_PERMISSION. Otherwise it asks for
            // background location.
            if (!isGranted(Manifest.permission.ACCESS_FINE_LOCATION, activity) &&
                !isGranted(Manifest.permission.ACCESS_COARSE_LOCATION, activity)
            ) {
                activity.baseContext?.requestLocationPermissionAPI30(PermissionsHelper.BACKGROUND_PERMISSION, activity)
            } else {
                activity.baseContext?.requestBackgroundLocationPermissionAPI30(PermissionsHelper.BACKGROUND_PERMISSION, activity)
            }
        }

        fun requestLocationPermission(activity: AppCompatActivity) {
            // The steps match requestBackgroundPermissionOnly, except that the foreground request
            // uses LOCATION_PERMISSION. When foreground location is already granted, the
            // background request fires only if background is still missing.
            if (!isGranted(Manifest.permission.ACCESS_FINE_LOCATION, activity) &&
                !isGranted(Manifest.permission.ACCESS_COARSE_LOCATION, activity)
            ) {
                activity.baseContext?.requestLocationPermissionAPI30(PermissionsHelper.LOCATION_PERMISSION, activity)
            }
            else {
                activity.baseContext?.requestBackgroundLocationPermissionAPI30(PermissionsHelper.BACKGROUND_PERMISSION, activity)
            }
        }

        ///////////////////////////////////////
        // Request Permissions for Location
        ///////////////////////////////////////


        fun Context.requestLocationPermissionAPI28(
            locationRequestCode: Int,
            activity: AppCompatActivity
        ) {
            // Fine and coarse are both requested when either is missing, so a user holding only
            // coarse is prompted again.
            val isFineGranted = this.checkSinglePermission(Manifest.permission.ACCESS_FINE_LOCATION)
            val isCoarseGranted = this.checkSinglePermission(Manifest.permission.ACCESS_COARSE_LOCATION)

            // Request permission from the user
            if (!isFineGranted || !isCoarseGranted) {
                activity.requestPermissions(
                    arrayOf(
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION
                    ),
                    locationRequestCode
                )
            }
        }


        @RequiresApi(Build.VERSION_CODES.Q)
        fun Context.requestLocationPermissionAPI29(
            locationRequestCode: Int,
            activity: AppCompatActivity
        ) {
            // Background is asked for in the same request as fine and coarse, and all three are
            // requested when any one is missing; @RequiresApi limits callers to API 29 and above.
            val isFineGranted =
                this.checkSinglePermission(Manifest.permission.ACCESS_FINE_LOCATION)
            val isCoarseGranted =
                this.checkSinglePermission(Manifest.permission.ACCESS_COARSE_LOCATION)
            val isBackgroundGranted =
                this.checkSinglePermission(Manifest.permission.ACCESS_BACKGROUND_LOCATION)

            if (!isFineGranted || !isCoarseGranted || !isBackgroundGranted) {
                // Request permission from the user
                activity.requestPermissions(
                    arrayOf(
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_BACKGROUND_LOCATION
                    ),
                    locationRequestCode
                )
            }
        }


        @RequiresApi(Build.VERSION_CODES.R)
        fun Context.requestLocationPermissionAPI30(
            locationRequestCode: Int,
            activity: AppCompatActivity
        ) {
            // Skipping the request needs both fine and coarse granted, as in the API 28 variant;
            // background is left to requestBackgroundLocationPermissionAPI30.
            val isFineGranted = checkSinglePermission(Manifest.permission.ACCESS_FINE_LOCATION)
            val isCoarseGranted = checkSinglePermission(Manifest.permission.ACCESS_COARSE_LOCATION)

            if (!isFineGranted || !isCoarseGranted) {
                activity.requestPermissions(
                    arrayOf(
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION
                    ),
                    locationRequestCode
                )
            }
        }

        // Requests background location only when it is missing and fine or coarse location is granted
        @RequiresApi(Build.VERSION_CODES.R)
        fun Context.requestBackgroundLocationPermissionAPI30(
            backgroundLocationRequestCode: Int,
            activity: AppCompatActivity
        ) {

            val isBackgroundGranted = checkSinglePermission(Manifest.permission.ACCESS_BACKGROUND_LOCATION)
            val isFineOrCoarseGranted =
                checkSinglePermission(Manifest.permission.ACCESS_FINE_LOCATION) ||
                        checkSinglePermission(Manifest.permission.ACCESS_COARSE_LOCATION)

            if (!isBackgroundGranted && (isFineOrCoarseGranted)) {
                activity.requestPermissions(
                    arrayOf(Manifest.permission.ACCESS_BACKGROUND_LOCATION),
                    backgroundLocationRequestCode
                )
            }
        }

        /////////////////
        // Notification
        /////////////////

        fun requestNotificationPermission(activity: AppCompatActivity) {
            // The if has no braces, so it governs only the return statement, and an already
            // granted permission ends the function without a request.
            // ActivityCompat.requestPermissions returns Unit, so returning it is the same as
            // calling it.
            if (!isGranted(Manifest.permission.POST_NOTIFICATIONS, activity))
            // Request permission from the user
            return ActivityCompat.requestPermissions(
                activity,
                arrayOf(Manifest.permission.POST_NOTIFICATIONS),
                PermissionsHelper.NOTIFICATION_PERMISSION
            )
        }

        fun requestNotificationPermission(activity: Activity) {
            // A request is made only when the permission is missing and the device runs API 33 or
            // newer, where POST_NOTIFICATIONS is a runtime permission; on older devices nothing is
            // requested.
            if (!isGranted(Manifest.permission.POST_NOTIFICATIONS, activity))
            { if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                return activity.requestPermissions(
                    arrayOf(Manifest.permission.POST_NOTIFICATIONS),
                    PermissionsHelper.NOTIFICATION_PERMISSION
                ) }
        }


        fun requestCameraPermission(activity: AppCompatActivity) {
            // Returning early when granted means the camera prompt, and its CAMERA_PERMISSION
            // result, appear only when the permission is missing.
            if (isGranted(Manifest.permission.CAMERA, activity)) return

            ActivityCompat.requestPermissions(
                activity,
                arrayOf(Manifest.permission.CAMERA),
                PermissionsHelper.CAMERA_PERMISSION
            )
        }

        /**
         * These keys live in the preferences file named by PERMISSION_STATE, which both snapshot
         * kinds share, so every key name must stay distinct.
         */
        private const val IS_SET = "isSet"
        private const val PERMISSION_STATE = "permissionState"
        private const val LOCATION_STATE = "locationState"
        private const val NOTIFICATION_STATE = "notificationState"

        /**
         * The consent flow snapshot uses its own keys, so writing one snapshot never changes the
         * other's baseline.
         */
        private const val CONSENT_LOCATION_STATE = "consentLocationState"
        private const val CONSENT_BACKGROUND_STATE = "consentBackgroundState"
        private const val CONSENT_NOTIFICATION_STATE = "consentNotificationState"

        private const val CONSENT_IS_SET = "consentIsSet"
    }
}
