/*
 * Registration state lives only in the PendingIntent. Registering creates it, unregistering
 * cancels it, and the registered check probes for it with FLAG_NO_CREATE, so all three agree
 * without any field. Each alarm broadcast forces a location refresh through a new M2MUtil.
 */
package com.nortafen.m2m.internal.geofence;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.nortafen.m2m.internal.data.GeofenceConfig;
import com.nortafen.m2m.internal.log.Log;
import com.nortafen.m2m.internal.util.M2MUtil;

/**
 * Location fixes driven by a repeating inexact alarm every GeofenceConfig.sleepSeconds: each alarm
 * reaches AlarmBroadcastReceiver, which fetches a fresh fix (M2MUtil.forceRefreshLocation) and
 * hands it to the location pipeline. The first alarm goes off right after registering.
 */
public class AlarmLocationUpdateRegHandler extends LocationUpdateRegistrationHandler {
    private static final String TAG = "inmarket.AlarmLocationUpdateRegHandler";
    private static final int REQUEST_CODE = 31;

    public AlarmLocationUpdateRegHandler(Context context, LocationManager locationManager) {
        super(context, locationManager);
    }

    /**
     * Same receiver, package and request code on every call, so each call resolves the same
     * PendingIntent. The flags decide only whether it is created, updated or just looked up.
     */
    private PendingIntent pendingIntent(int flags) {
        Intent intent = new Intent(context, AlarmBroadcastReceiver.class);
        intent.setPackage(context.getPackageName());
        return PendingIntent.getBroadcast(context, REQUEST_CODE, intent, immutableFlags(flags));
    }

    @Override
    public void registerForLocationUpdates() {
        // If already registered, returning keeps the existing alarm's schedule instead of
        // restarting it.
        if (isRegisteredForLocationUpdates()) {
            return;
        }
        // The interval has a floor of 60 seconds: sleepSeconds 30 gives 60000 ms, and 300 gives
        // 300000 ms.
        long intervalMillis = Math.max(60, GeofenceConfig.load(context).sleepSeconds) * 1000L;
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // ELAPSED_REALTIME_WAKEUP counts from boot and wakes the device. Inexact repeating lets
        // the system batch alarms, so deliveries can drift from the interval.
        alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                SystemClock.elapsedRealtime() + 1000L, intervalMillis,
                pendingIntent(PendingIntent.FLAG_UPDATE_CURRENT));
        Log.GEO.v(TAG, "registerForLocationUpdates() - every " + intervalMillis + " ms");
    }

    @Override
    public void unregisterForLocationUpdates(Runnable onDone) {
        // FLAG_NO_CREATE yields null when nothing is registered, so a repeated call skips the
        // cancel.
        PendingIntent pi = pendingIntent(PendingIntent.FLAG_NO_CREATE);
        if (pi != null) {
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            alarmManager.cancel(pi);
            // Cancelling the PendingIntent itself makes later FLAG_NO_CREATE lookups return null,
            // which isRegisteredForLocationUpdates depends on.
            pi.cancel();
        }
        Log.GEO.v(TAG, "unregisterForLocationUpdates()");
        // onDone runs synchronously on this thread, whether or not anything was registered.
        if (onDone != null) {
            onDone.run();
        }
    }

    @Override
    public boolean isRegisteredForLocationUpdates() {
        return pendingIntent(PendingIntent.FLAG_NO_CREATE) != null;
    }

    /** Receives the alarms (declared in the manifest). */
    public static class AlarmBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Uses the application context because the receiver's context is valid only during
            // onReceive.
            new M2MUtil(context.getApplicationContext()).forceRefreshLocation();
        }
    }
}
