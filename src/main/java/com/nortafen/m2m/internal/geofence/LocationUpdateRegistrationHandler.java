package com.nortafen.m2m.internal.geofence;

import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

/**
 * How the SDK gets periodic location fixes: by alarms (AlarmLocationUpdateRegHandler) or by
 * fused location updates (FusedApiLocationUpdateRegHandler). LocationManager picks one from
 * GeofenceConfig.alarmsOverLocationUpdate.
 */
public abstract class LocationUpdateRegistrationHandler {
    protected final Context context;
    protected final LocationManager locationManager;

    protected LocationUpdateRegistrationHandler(Context context, LocationManager locationManager) {
        this.context = context.getApplicationContext();
        this.locationManager = locationManager;
    }

    public abstract void registerForLocationUpdates();

    /** Stops the updates, then runs onDone (may be null). */
    public abstract void unregisterForLocationUpdates(Runnable onDone);

    public void unregisterForLocationUpdates() {
        unregisterForLocationUpdates(null);
    }

    public abstract boolean isRegisteredForLocationUpdates();

    /** PendingIntent flags for a broadcast the platform fills in (mutable from Android 12). */
    static int mutableFlags(int flags) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? flags | PendingIntent.FLAG_MUTABLE : flags;
    }

    static int immutableFlags(int flags) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? flags | PendingIntent.FLAG_IMMUTABLE : flags;
    }
}
