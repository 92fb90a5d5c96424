/*
 * Snapshot of geofencing and location-update tuning values kept in their own preferences file.
 * load creates an instance bound to a context and fills it through refresh, which reads each key
 * with a built-in default. Callers change the public fields directly and call save to write every
 * field back in one synchronous commit. hashCode folds most of the values into one number, so two
 * snapshots holding the same values hash alike.
 */
package com.nortafen.m2m.internal.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.location.Priority;
import com.nortafen.m2m.internal.log.Log;
import com.nortafen.m2m.internal.util.LocationUtil;

import java.util.UUID;

/**
 * Geofencing Config settings
 */
public class GeofenceConfig {
    /**
     * Kept from load so refresh and save can reopen the same preferences file later.
     */
    private Context context;
    public static final String SHARED_PREFS = "inmarket.geofencing";
    /**
     * Defaults not noted beside the fields: sleepSeconds 30, minDwellTimeForValidEntry 0,
     * desiredAccuracyTimeout 10, geofenceNotifyExpiryInterval 43200, alarmsOverLocationUpdate
     * true, speedBoundsFlags and noMovementTolerance 0. topOppRange, desiredAccuracy and the speed
     * bounds come from LocationUtil conversions.
     */
    public int sleepSeconds;
    public int minDwellTimeForValidEntry;
    public int topOppRange;
    public int locationUpdatePriority; // Priority.PRIORITY_BALANCED_POWER_ACCURACY - default
    public int minDistanceForLocationUpdate; // 1000m - default
    public int smallestDisplacementForLocationUpdate; // 0m - default
    public int geofenceExpiryInterval; // 3600 - default
    public int desiredAccuracy;
    public int desiredAccuracyTimeout;
    public int boundaryRegionRadius; // defaults to 500
    public boolean locationExitsEnabled; // default to false
    public int geofenceNotifyExpiryInterval;
    public int locationUpdateFastestInterval; // defaults to 0
    public boolean locationRefreshAccuracyCheckEnabled; // defaults to false
    public boolean alarmsOverLocationUpdate;
    public int speedBoundsFlags;
    public double speedBoundsUpper;
    public double speedBoundsLower;
    public int noMovementTolerance;
    public String notificationSecret;

    /**
     * Instances come only from load, which always binds a context before reading.
     */
    private GeofenceConfig() { }

    /**
     * Each call builds a new instance, so separate callers hold separate snapshots that agree only
     * after one saves and another refreshes.
     */
    public static synchronized GeofenceConfig load(Context context) {
        GeofenceConfig config = new GeofenceConfig();
        config.context = context;
        config.refresh();
        return config;
    }

    public synchronized void refresh() {
        SharedPreferences prefs = context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
        this.sleepSeconds = prefs.getInt("sleepSeconds", 30);
        // The converted default is truncated to an int by the cast, so any fractional metres are
        // lost.
        this.topOppRange = prefs.getInt("topOppRange", (int) LocationUtil.convertFeetToMeters(300.0));
        this.desiredAccuracy = prefs.getInt("desiredAccuracy", (int) LocationUtil.convertFeetToMeters(100.0));
        this.desiredAccuracyTimeout = prefs.getInt("desiredAccuracyTimeout", 10);
        // When the key is absent, a new random UUID is generated on every read, which is why
        // refresh saves below the first time.
        this.notificationSecret = prefs.getString("notificationSecret", UUID.randomUUID().toString());
        this.locationUpdatePriority = prefs.getInt("locationUpdatePriority", Priority.PRIORITY_BALANCED_POWER_ACCURACY);
        // Stored key names do not always match field names (minDistanceBeforeUpdate, dwellTime),
        // so refresh and save must use the same key for a field.
        this.minDistanceForLocationUpdate = prefs.getInt("minDistanceBeforeUpdate", 1000);
        this.smallestDisplacementForLocationUpdate = prefs.getInt("smallestDisplacementForLocationUpdate", 0);
        this.geofenceExpiryInterval = prefs.getInt("geofenceExpiryInterval", 3600);
        this.minDwellTimeForValidEntry = prefs.getInt("dwellTime", 0);
        this.boundaryRegionRadius = prefs.getInt("boundaryRegionRadius",500);
        this.locationExitsEnabled = prefs.getBoolean("locationExitsEnabled",false);
        this.locationUpdateFastestInterval = prefs.getInt("locationUpdateFastestInterval",0);
        this.locationRefreshAccuracyCheckEnabled = prefs.getBoolean("locationRefreshAccuracyCheckEnabled",false);
        this.alarmsOverLocationUpdate = prefs.getBoolean("alarmsOverLocationUpdate",true);
        this.speedBoundsFlags = prefs.getInt("speedBoundsFlags", 0x00);
        // Speed bounds are stored as floats and widened to double here, so they carry float
        // precision after a round trip.
        this.speedBoundsUpper = prefs.getFloat("speedBoundsUpper", (float)LocationUtil.milesPerHourToMetersPerSecond(25));
        this.speedBoundsLower = prefs.getFloat("speedBoundsLower", (float)LocationUtil.milesPerHourToMetersPerSecond(5));
        this.noMovementTolerance = prefs.getInt("noMovementTolerance", 0);
        this.geofenceNotifyExpiryInterval = prefs.getInt("geofenceNotifyExpiryInterval", 43200);
        // Saving writes every current value, defaults included, so from then on refresh reads back
        // the same secret instead of a fresh UUID.
        if (!prefs.contains("notificationSecret")) {
            save(); // write initial notificationSecret
        }
    }

    public synchronized void save() {
        SharedPreferences prefs = context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putInt("sleepSeconds", this.sleepSeconds);
        edit.putInt("dwellTime", this.minDwellTimeForValidEntry);
        edit.putInt("topOppRange", this.topOppRange);
        edit.putInt("locationUpdatePriority", this.locationUpdatePriority);
        edit.putInt("minDistanceBeforeUpdate", this.minDistanceForLocationUpdate);
        edit.putInt("geofenceExpiryInterval", this.geofenceExpiryInterval);
        edit.putString("notificationSecret", this.notificationSecret);
        edit.putInt("boundaryRegionRadius", this.boundaryRegionRadius);
        edit.putBoolean("locationExitsEnabled", this.locationExitsEnabled);
        edit.putInt("locationUpdateFastestInterval", this.locationUpdateFastestInterval);
        edit.putBoolean("locationRefreshAccuracyCheckEnabled", this.locationRefreshAccuracyCheckEnabled);
        edit.putBoolean("alarmsOverLocationUpdate", this.alarmsOverLocationUpdate);
        edit.putInt("smallestDisplacementForLocationUpdate", this.smallestDisplacementForLocationUpdate);
        edit.putInt("speedBoundsFlags", this.speedBoundsFlags);
        edit.putFloat("speedBoundsUpper", (float)this.speedBoundsUpper);
        edit.putFloat("speedBoundsLower", (float)this.speedBoundsLower);
        edit.putInt("noMovementTolerance", this.noMovementTolerance);
        edit.putInt("desiredAccuracy", this.desiredAccuracy);
        edit.putInt("desiredAccuracyTimeout", this.desiredAccuracyTimeout);
        edit.putInt("geofenceNotifyExpiryInterval", this.geofenceNotifyExpiryInterval);
        // commit writes synchronously on the calling thread, unlike apply.
        edit.commit();
    }

    @Override
    public int hashCode() {
        // Fields are joined with no separator. desiredAccuracy, desiredAccuracyTimeout and
        // geofenceNotifyExpiryInterval are not included, so changing only those leaves the hash
        // unchanged. The value is logged on each call.
        String hashCodeString =
                String.valueOf(this.sleepSeconds) +
                String.valueOf(this.minDwellTimeForValidEntry) +
                String.valueOf(this.topOppRange) +
                String.valueOf(this.locationUpdatePriority) +
                String.valueOf(this.minDistanceForLocationUpdate) +
                String.valueOf(this.smallestDisplacementForLocationUpdate) +
                String.valueOf(this.geofenceExpiryInterval) +
                this.notificationSecret +
                String.valueOf(this.boundaryRegionRadius) +
                String.valueOf(this.locationExitsEnabled) +
                String.valueOf(this.locationUpdateFastestInterval) +
                String.valueOf(this.locationRefreshAccuracyCheckEnabled) +
                String.valueOf(this.alarmsOverLocationUpdate) +
                String.valueOf(this.speedBoundsFlags) +
                String.valueOf(this.speedBoundsUpper) +
                String.valueOf(this.speedBoundsLower) +
                String.valueOf(this.noMovementTolerance);
        // the string contains notificationSecret, so only its hash is logged
        Log.v("GeofenceConfig", "hashCode = " + hashCodeString.hashCode());
        return hashCodeString.hashCode();
    }
}
