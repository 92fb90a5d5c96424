package com.calmera.location;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import androidx.legacy.content.WakefulBroadcastReceiver;

/**
 * Starts a location service while holding a wake lock, and releases it when the service calls
 * completeWakefulIntent (the wake lock handling of androidx's legacy WakefulBroadcastReceiver).
 */
public class WakefulServiceLauncher {

    public static ComponentName startWakefulService(Context context, Intent intent) {
        return WakefulBroadcastReceiver.startWakefulService(context, intent);
    }

    public static boolean completeWakefulIntent(Intent intent) {
        return WakefulBroadcastReceiver.completeWakefulIntent(intent);
    }
}
