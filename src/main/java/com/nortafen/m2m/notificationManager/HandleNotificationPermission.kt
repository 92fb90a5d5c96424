/*
 * Requests the POST_NOTIFICATIONS permission at runtime. If the permission is already granted,
 * nothing happens. When Android says a rationale should be shown, a non-cancelable dialog offers
 * to open the app's system settings page instead of asking again. Otherwise the caller's
 * ActivityResultLauncher is launched, and the caller's registered callback receives the result.
 * The settings screen is opened through startActivityWithAdCheck, which logs the call and passes
 * the intent to BrandSafetyUtils before starting it.
 */
package com.nortafen.m2m.notificationManager

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings

import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat

import com.safedk.android.analytics.brandsafety.BrandSafetyUtils
import com.safedk.android.utils.Logger

class HandleNotificationPermission {
    companion object {

        fun askForNotificationPermission(context: Activity, result: ActivityResultLauncher<String>, rationaleMessage : String ){
            if (ContextCompat.checkSelfPermission(context , Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED
            ) {

                // This is true after the user has denied the permission once without choosing not
                // to be asked again.
                if (context.shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)) {
                    AlertDialog.Builder(context)
                        .setTitle("")
                        .setMessage(rationaleMessage)
                        .setCancelable(false)
                        .setPositiveButton("Allow Notifications") { _, _ ->
                            val intent = Intent()
                            intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // The package: URI carrying this app's package name points the details
                            // screen at this app.
                            val uri = Uri.fromParts("package", context.packageName, null)
                            intent.data = uri
                            startActivityWithAdCheck(context, intent)
                        }
                        .setNegativeButton("Cancel") { _, _ -> }
                        .show()
                } else {
                    // Directly ask for the permission
                    result.launch(Manifest.permission.POST_NOTIFICATIONS)
                }
            }
        }

        // Logs the call and reports the intent for ad-click detection before starting the activity
        fun startActivityWithAdCheck(activity: Activity, intent: Intent?) {
            // The log line is written before the null check, so even a call with a null intent is
            // logged.
            Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V")
            if (intent == null) {
                return
            }
            // The intent is reported with this library's package name before the activity starts.
            BrandSafetyUtils.detectAdClick(intent, "com.nortafen.m2m")
            activity.startActivity(intent)
        }
    }
}
