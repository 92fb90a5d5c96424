/*
 * As in the alarm handler, registration state is the PendingIntent itself: created on register,
 * cancelled on unregister, probed with FLAG_NO_CREATE. Registering needs location permission and
 * rereads GeofenceConfig each time. Each delivery reaches LocationBroadcastReceiver. It checks SDK
 * initialization, injects its analytics manager on first use, fires "location_update_received" and
 * passes any LocationResult to a new M2MLocationCallBack.
 */
package com.nortafen.m2m.internal.geofence;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.nortafen.m2m.M2MBeaconMonitor;
import com.nortafen.m2m.internal.M2MServiceUtil;
import com.nortafen.m2m.internal.analytics.AnalyticsManager;
import com.nortafen.m2m.internal.data.GeofenceConfig;
import com.nortafen.m2m.internal.di.ComponentManager;
import com.nortafen.m2m.internal.log.Log;

import javax.inject.Inject;

/**
 * Location fixes from fused location updates delivered by PendingIntent to LocationBroadcastReceiver,
 * with the priority, interval (sleepSeconds), fastest interval and smallest displacement of
 * GeofenceConfig.
 */
public class FusedApiLocationUpdateRegHandler extends LocationUpdateRegistrationHandler {
    private static final String TAG = "inmarket.FusedApiLocationUpdateRegHandler";
    private static final int REQUEST_CODE = 32;

    public FusedApiLocationUpdateRegHandler(Context context, LocationManager locationManager) {
        super(context, locationManager);
    }

    private PendingIntent pendingIntent(int flags) {
        Intent intent = new Intent(context, LocationBroadcastReceiver.class);
        intent.setPackage(context.getPackageName());
        // Mutable because fused location services write the result into this intent on delivery.
        return PendingIntent.getBroadcast(context, REQUEST_CODE, intent, mutableFlags(flags));
    }

    @Override
    @SuppressWarnings("deprecation")
    public void registerForLocationUpdates() {
        // Without permission, nothing is requested and no PendingIntent is created, so the handler
        // still reports unregistered.
        if (isRegisteredForLocationUpdates() || !M2MBeaconMonitor.checkLocationPermission(context)) {
            return;
        }
        GeofenceConfig config = GeofenceConfig.load(context);
        // Unlike the alarm handler, there is no 60-second floor: sleepSeconds 30 gives a 30000 ms
        // interval.
        LocationRequest request = LocationRequest.create()
                .setPriority(config.locationUpdatePriority)
                .setInterval(config.sleepSeconds * 1000L)
                .setSmallestDisplacement(config.smallestDisplacementForLocationUpdate);
        // Zero or negative leaves the library's default fastest interval. A value of 5 gives 5000
        // ms.
        if (config.locationUpdateFastestInterval > 0) {
            request.setFastestInterval(config.locationUpdateFastestInterval * 1000L);
        }
        try {
            LocationServices.getFusedLocationProviderClient(context)
                    .requestLocationUpdates(request, pendingIntent(PendingIntent.FLAG_UPDATE_CURRENT));
            Log.GEO.v(TAG, "registerForLocationUpdates() - every " + config.sleepSeconds + " s");
        } catch (SecurityException e) {
            Log.GEO.e(TAG, "registerForLocationUpdates() - no location permission", e);
        }
    }

    @Override
    public void unregisterForLocationUpdates(Runnable onDone) {
        PendingIntent pi = pendingIntent(PendingIntent.FLAG_NO_CREATE);
        if (pi != null) {
            // FLAG_NO_CREATE returns the same PendingIntent used when registering, because the
            // intent and request code match, so the request is removed.
            LocationServices.getFusedLocationProviderClient(context).removeLocationUpdates(pi);
            // After cancelling, isRegisteredForLocationUpdates reports false.
            pi.cancel();
        }
        if (onDone != null) {
            onDone.run();
        }
    }

    @Override
    public boolean isRegisteredForLocationUpdates() {
        return pendingIntent(PendingIntent.FLAG_NO_CREATE) != null;
    }

    /** Receives the fused location updates (declared in the manifest). */
    public static class LocationBroadcastReceiver extends BroadcastReceiver {
        @Inject
        AnalyticsManager analyticsManager;

        @Override
        public void onReceive(Context context, Intent intent) {
            // When the SDK is not initialized, handleServiceNotInitialized decides: true drops
            // this broadcast, false lets it continue.
            if (!M2MBeaconMonitor.isServiceInitialized()
                    && M2MServiceUtil.handleServiceNotInitialized(context, getClass(), "onReceive")) {
                return;
            }
            // The system creates this receiver for each broadcast, so the field starts null and is
            // filled from the shared component here.
            if (analyticsManager == null) {
                ComponentManager.instance.getAppComponent(context).inject(this);
            }
            // Fires on every delivery, including one that carries no LocationResult.
            analyticsManager.fireEvent("location_update_received");
            if (LocationResult.hasResult(intent)) {
                LocationResult result = LocationResult.extractResult(intent);
                // Application context, because the receiver's context is valid only during
                // onReceive.
                new M2MLocationCallBack(context.getApplicationContext()).onLocationResult(result);
            }
        }
    }
}
