/*
 * Processes each incoming user location: it fires analytics events, stores the fix as the last
 * known location, derives speed from the previous fix, finds the closest store and decides whether
 * to fetch new locations. LocationManagerState carries values between calls; it is restored before
 * reading, and each setter is followed by commit(). With no previous fix or no closest store, a
 * fetch starts after the permission check. Otherwise a fetch needs an earlier successful request
 * and a positive answer from LocationManager, and geofences are removed first. onLocationChange is
 * synchronized, so calls on one handler run one at a time.
 */
package com.nortafen.m2m.internal.geofence;

import android.content.Context;

import com.nortafen.m2m.internal.analytics.AnalyticsManager;
import com.nortafen.m2m.internal.data.GeofenceConfig;
import com.nortafen.m2m.internal.data.M2MSvcConfig;
import com.nortafen.m2m.internal.data.StoreLocation;
import com.nortafen.m2m.internal.data.UserLocation;
import com.nortafen.m2m.internal.di.ComponentManager;
import com.nortafen.m2m.internal.log.Log;
import com.nortafen.m2m.internal.preferences.PermissionsChange;
import com.nortafen.m2m.internal.util.LocationUtil;

import javax.inject.Inject;

public class LocationUpdatedHandler {


    private static String LOG_TAG = "inmarket.LocationUpdatedHandler";
    private GeofenceConfig geofenceConfig;

    private LocationManager locationManager = null;
    private LocationManagerState persistentState;
    private Context context;
    /**
     * Package-private and non-final so LocationUpdatedHandler_MembersInjector can assign it; the
     * inject call at the start of the constructor sets it.
     */
    @Inject
    AnalyticsManager analyticsManager;

    // Handles every location update delivered to the SDK
    public LocationUpdatedHandler(Context c, LocationManager lm) {
        // injects analyticsManager
        ComponentManager.instance.getAppComponent(c).inject(this);
        context = c;
        locationManager = lm;
        geofenceConfig = GeofenceConfig.load(context);
        persistentState = LocationManagerState.singleton(c);
        // A stored interval of 0 means none is set yet, so it is seeded from the config's
        // sleepSeconds; a nonzero stored interval is left alone. geofenceConfig must already be
        // loaded here.
        if (lm.getCurrentInterval(context) == 0) {
            lm.setCurrentInterval(c, geofenceConfig.sleepSeconds);
        }
    }


    public synchronized void onLocationChange(UserLocation location) {
        // Both analytics calls come before the null check, so they fire even for an update without
        // a location.
        analyticsManager.handleDailyPresenceEvent();
        analyticsManager.fireEvent("on_location_change");
        if (location == null) {
            Log.GEO.d(LOG_TAG, "onLocationChange() - no inLocation at onLocationChange");
            // nothing to do
            return;
        }

        Log.GEO.d(LOG_TAG, "onLocationChange() - onLocationChange lat/lon " + location.getLatitude() + "," + location.getLongitude());
        Log.PUB_INFO.i("inmarket.M2M","onLocationChange() - Actively Monitoring for Location Changes");
        if (context == null){
            Log.PUB_INFO.i("inmarket.M2M","onLocationChange() - " +
                    "Need to close the Location Updates or give it a new context");
        }

        UserLocation newLocation = location;
        geofenceConfig.refresh();
        // Reload config and persisted state before reading them, so getLastUserLocation returns
        // what the previous call committed.
        persistentState.restore();
        newLocation = new UserLocation(newLocation);
        // Read the previous fix before the current one overwrites it below; swapping these steps
        // would compare the location with itself.
        UserLocation lastLocation = persistentState.getLastUserLocation();

        persistentState.setLastUserLocation(location).commit();

        Double distance;
        Double timeDiff;
        Double metersPerSecond;
        boolean didLocationUpdate = false;
        LocationManagerCallbacks.userLocationUpdated(location);

        if (lastLocation != null) {
            // An equal timestamp means the same fix arrived again; this flag goes to
            // evaluateLocationRefreshRequirement.
            didLocationUpdate = !newLocation.getTimestamp().equals(lastLocation.getTimestamp());
            distance = Math.abs(LocationUtil.distance(newLocation, lastLocation));
            // With millisecond timestamps this is seconds. Example: fixes 150 m apart with
            // timestamps 30000 apart give timeDiff 30 and 5 m/s.
            timeDiff = Math.abs(newLocation.getTimestamp() - lastLocation.getTimestamp()) / 1E3;
            metersPerSecond = (distance / timeDiff);
            // Equal timestamps make timeDiff 0, which gives NaN for zero distance or Infinity
            // otherwise; both are stored as 0 so the saved speed stays finite.
            if (metersPerSecond.isNaN() || metersPerSecond.isInfinite()) {
                metersPerSecond = 0.0;
            }
            Log.v(LOG_TAG, "onLocationChange() - newLocation = " + newLocation);
            Log.v(LOG_TAG, "onLocationChange() - lastLocation = " + lastLocation);
            Log.v(LOG_TAG, "onLocationChange() - distance = " + distance);
            Log.v(LOG_TAG, "onLocationChange() - metersPerSec = " + metersPerSecond);
            Log.v(LOG_TAG, "onLocationChange() - milesPerHour = " + LocationUtil.metersPerSecondToMilesPerHour(metersPerSecond));
            persistentState.setLastUserSpeed(metersPerSecond).commit();
        }

        StoreLocation closestStore = LocationManager.singleton(context).getClosestTo(context, location);

        double closestProximity = 1E6;
        if (closestStore != null) {
            closestProximity = LocationUtil.distanceToUserLocation(location, closestStore);
        }

        if (closestStore != null) {
            Log.GEO.d(LOG_TAG, "onLocationChange() - Closest Location is lat/lon " + closestStore.getLatitude() + "," + closestStore.getLongitude() + "; dist=" + closestProximity);
        }



        // A first fix or a missing closest store leads straight to a fetch, with no refresh
        // evaluation.
        if (closestStore == null || lastLocation == null) {
            // guarantee the retry is back to clean
            resetRetryCount();
            Log.GEO.d(LOG_TAG, "onLocationChange() - Rest " +
                    "Kicking off first location fetch with lat/lon " + newLocation.getLatitude() + "," + newLocation.getLongitude());
            // newLocation is reassigned above, so the lambda needs this effectively final copy.
            UserLocation finalNewLocation = newLocation;
            // The fetch runs inside the callback given to checkAndUpdatePermissionState; the
            // callback returns null because its type expects a return value.
            PermissionsChange.Companion.checkAndUpdatePermissionState(context
                    , () -> {
                        locationManager.initiateLocationsFetch(context, finalNewLocation);
                        return null;
                    }
            );

        } else {
            // Without an earlier successful locations request nothing happens: no fetch and no
            // failure count.
            if (persistentState.getLastSuccessfulLocationsRequestedAt() == null) {
                Log.GEO.d(LOG_TAG, "onLocationChange() - No action will be taken at lat/lon " + newLocation.getLatitude() + "," + newLocation.getLongitude());
                return;
            }

            Log.GEO.d(LOG_TAG, "onLocationChange() - Evaluating whether we should refresh locations at lat/lon " + newLocation.getLatitude() + "," + newLocation.getLongitude());

            boolean shouldRefreshLocations = locationManager.evaluateLocationRefreshRequirement(newLocation, didLocationUpdate);

            if (shouldRefreshLocations) {
                Log.GEO.d(LOG_TAG, "onLocationChange() - intending now to refresh locations");
                // remove the current geofences first, then fetch new locations
                final Context context = this.context;
                final UserLocation locationCopy = newLocation;
                PermissionsChange.Companion.checkAndUpdatePermissionState(context, ()->{
                    locationManager.removeAllGeofences(() -> {
                        Log.v(LOG_TAG, "onLocationChange() - " +
                                "removed all geofences, before New LocationsFetch");
                        locationManager.initiateLocationsFetch(context, locationCopy);
                    });

                    return null;
                });

            } else {
                // Counts updates that did not lead to a fetch by reading, adding one and
                // committing; nothing in this class resets it.
                persistentState.setLocationUpdatesFailingToTriggerFetch(persistentState.getLocationUpdatesFailingToTriggerFetch() + 1).commit();
                Log.GEO.d(LOG_TAG, "onLocationChange() - " +
                        "new location did not meet requirements for refresh");
                Log.GEO.d(LOG_TAG, "onLocationChange() - active GeoFences size =" +
                        locationManager.getGeofenceList().size());
            }
        }
    }

    /**
     * Sets the stored retry count to the configured number of geofence refresh retries, not to
     * zero.
     */
    private void resetRetryCount() {
        int locationRefreshRetries = M2MSvcConfig.instance(context.getApplicationContext()).getGeofenceLocRefreshRetries();
        persistentState.setLocationRefreshRetryCount(locationRefreshRetries).commit();
    }
}
