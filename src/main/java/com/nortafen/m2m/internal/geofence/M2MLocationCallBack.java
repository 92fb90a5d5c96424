/*
 * Receives Google Play services location results, takes the latest fix from each, logs it to
 * logcat and the device log, wraps it in a UserLocation and hands it to the shared handler. The
 * handler is read from the LocationManager singleton once, at construction, so the manager must
 * already hold it.
 */
package com.nortafen.m2m.internal.geofence;

import android.content.Context;
import android.location.Location;

import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;
import com.nortafen.m2m.internal.data.UserLocation;
import com.nortafen.m2m.internal.log.Log;

/**
 * Receives location updates and hands them to the LocationUpdatedHandler.
 */
public class M2MLocationCallBack extends LocationCallback {

    LocationUpdatedHandler locationUpdatedHandler;
    LocationManager locationManager;
    private static final String LOG_TAG = "inmarket.M2MLocationCallBack";
    private Context context;

    public M2MLocationCallBack(Context c) {
        context = c;
        locationManager = LocationManager.singleton(c);
        // Captured once; a handler that replaces this one on the manager later is not seen by this
        // callback.
        locationUpdatedHandler = locationManager.locationUpdatedHandler;
    }

    public void useLocation(Location location) {
        // A null fix is logged and dropped, and the handler is not called.
        if (location == null) {
            Log.GEO.d(LOG_TAG, "Google lied.  We don't actually have a location result.");
            locationManager.sendDeviceLogEntry("Location Update - " +
                    "Google lied.  We don't actually have a location result.");
            return;
        }

        String locationLogInfo = location.getLatitude() + "," + location.getLongitude() + "; acc:" + location.getAccuracy();
        locationManager.sendDeviceLogEntry("Location Update had LocationResult "
                + locationLogInfo);
        Log.GEO.d(LOG_TAG, "Location Update had LocationResult " + locationLogInfo);
        final UserLocation lastLocation = new UserLocation(location);
        Log.GEO.v(LOG_TAG, "about to call locationUpdateHandler at location lat/lon " + location.getLatitude() + "," + location.getLongitude());
        new Thread(() -> {
            Log.GEO.v(LOG_TAG, "calling locationUpdatedHandler onLocationChange " + locationUpdatedHandler);
            locationUpdatedHandler.onLocationChange(lastLocation);
        }).run();

    }

    @Override
    public void onLocationResult(LocationResult result) {
        super.onLocationResult(result);
        // Only the most recent location in the result is used; earlier ones in the same batch are
        // dropped.
        useLocation(result.getLastLocation());
    }

    @Override
    public void onLocationAvailability(LocationAvailability availability) {
        // Only delegates to the superclass; availability changes are not acted on.
        super.onLocationAvailability(availability);
    }
}
