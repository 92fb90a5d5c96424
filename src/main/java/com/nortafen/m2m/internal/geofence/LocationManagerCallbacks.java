/*
 * Static hooks with no state. Each writes one verbose line to the GEO log.
 */
package com.nortafen.m2m.internal.geofence;

import com.google.android.gms.location.GeofencingEvent;
import com.nortafen.m2m.internal.data.StoreLocation;
import com.nortafen.m2m.internal.data.UserLocation;
import com.nortafen.m2m.internal.log.Log;

import java.util.List;

/**
 * Observation points of the location pipeline. They only log.
 */
public final class LocationManagerCallbacks {
    private static final String TAG = "inmarket.LocationManagerCallbacks";

    private LocationManagerCallbacks() {
    }

    public static void geofenceEvent(UserLocation userLocation, StoreLocation storeLocation, GeofencingEvent event) {
        // The transition is logged as its raw integer code. The locations appear through their
        // toString, e.g. UserLocation's latLon form.
        Log.GEO.v(TAG, "geofenceEvent() - " + event.getGeofenceTransition() + " at " + userLocation + " near " + storeLocation);
    }

    /**
     * Only the flag is logged. The user location and the store list go unused.
     */
    public static void geofencingStateChange(boolean active, UserLocation userLocation, List<StoreLocation> locations) {
        Log.GEO.v(TAG, "geofencingStateChange() - active: " + active);
    }

    public static void storeLocationsRefreshed(UserLocation userLocation, List<StoreLocation> locations) {
        // locations must not be null, since its size is read.
        Log.GEO.v(TAG, "storeLocationsRefreshed() - " + locations.size() + " stores at " + userLocation);
    }

    public static void userLocationUpdated(UserLocation userLocation) {
        Log.GEO.v(TAG, "userLocationUpdated() - " + userLocation);
    }
}
