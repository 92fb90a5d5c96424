/*
 * Broadcast receiver that calls GeofenceManager.onReboot with the receiving context once the
 * device finishes booting.
 */
package com.nortafen.util.broadcastreceiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.nortafen.util.geofence.GeofenceManager

class OnBootCompletedBroadcastReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent == null || context == null) return;
        // A null intent, a null context or any other action is ignored.
        if (Intent.ACTION_BOOT_COMPLETED == intent.action) {
            GeofenceManager.onReboot(context);
        }
    }
}
