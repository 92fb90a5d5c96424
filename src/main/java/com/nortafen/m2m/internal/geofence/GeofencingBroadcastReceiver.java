/*
 * Handles geofence transitions delivered through Google Play services location APIs. onReceive
 * makes sure the service is initialized and the fields are injected, then decodes the
 * GeofencingEvent and picks a user location. It strips the special boundary geofence from the
 * triggered list, finds the nearest store location and passes entry, dwell and exit to their own
 * handlers. Those handlers update the beacon sleep state in State and the entered-geofence list
 * kept by LocationManager, and they start location notify network tasks. Entry and dwell divide
 * the work through minDwellTimeForValidEntry: zero makes entry notify at once, while a positive
 * value leaves the notify to dwell.
 */
package com.nortafen.m2m.internal.geofence;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;
import com.nortafen.m2m.M2MBeaconMonitor;
import com.nortafen.m2m.R;
import com.nortafen.m2m.internal.M2MServiceUtil;
import com.nortafen.m2m.internal.State;
import com.nortafen.m2m.internal.analytics.AnalyticsManager;
import com.nortafen.m2m.internal.analytics.abTests.tests.AbTestBase;
import com.nortafen.m2m.internal.analytics.abTests.tests.AbTestLocationNotifyNetTask;
import com.nortafen.m2m.internal.data.GeofenceConfig;
import com.nortafen.m2m.internal.data.StoreLocation;
import com.nortafen.m2m.internal.data.UserLocation;
import com.nortafen.m2m.internal.di.ComponentManager;
import com.nortafen.m2m.internal.log.Log;
import com.nortafen.m2m.internal.network.LocationNotifyExitNetTask;
import com.nortafen.m2m.internal.network.LocationNotifyNetTask;
import com.nortafen.m2m.internal.preferences.PermissionsChange;
import com.nortafen.m2m.internal.util.ExecutorUtil;
import com.nortafen.m2m.internal.util.LocationUtil;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Provider;

public class GeofencingBroadcastReceiver extends BroadcastReceiver {
    protected static final String TAG = "inmarket.GeofencingBroadcastReceiver";

    /**
     * Request id of the bounding-box geofence. It is matched case-insensitively throughout and is
     * never parsed as a store location id.
     */
    public static final String GEOFENCE_EXIT_BOUNDARY = "m2m-locations-batch-boundary";

    /**
     * Set by the Dagger members injector. A null value in onReceive is what triggers injection
     * there.
     */
    @Inject
    AnalyticsManager analyticsManager;
    /**
     * Held as a provider rather than an instance, so each entry resolves the test object at the
     * moment it runs.
     */
    @Inject
    Provider<AbTestLocationNotifyNetTask> abTestLocationNotifyNetTaskProvider;

    public GeofencingBroadcastReceiver() {
        super();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // When the service isn't initialized, the helper decides whether to drop the broadcast. If
        // it returns false, processing carries on.
        if (!M2MBeaconMonitor.isServiceInitialized()) {
            if (M2MServiceUtil.handleServiceNotInitialized(context, getClass(), "onReceive"))
                return;
        }

        // The system creates the receiver without injection, so the fields are injected on the
        // first broadcast that this instance handles.
        if (analyticsManager == null) {
            ComponentManager.instance.getAppComponent(context).inject(this);
        }
        analyticsManager.fireEvent("geo_fencing_on_receive");
        Log.GEO.v(TAG, "onReceive() - entered");

        final GeofenceConfig geofenceConfig = GeofenceConfig.load(context);

        final String logSuffix = " - " + intent.toString();
        final Context appContext = context.getApplicationContext();
        State.singleton().setContext(appContext);

        final GeofencingEvent geofencingEvent = GeofencingEvent.fromIntent(intent);
        // An event with an error carries no usable transition or fences. The method returns before
        // any device log entry is written or any handler runs.
        if (geofencingEvent.hasError()) {
            String errorMessage = LocationUtil.getErrorString(appContext, geofencingEvent.getErrorCode());
            Log.GEO.e(TAG, "onReceive() - geofencing event " + geofencingEvent + " has an error: " + errorMessage);
            return;
        }

        int geofenceTransition = geofencingEvent.getGeofenceTransition();

        UserLocation userLocation = null;

        // At or above 5000000 the fence's triggering location is used, and it may be absent, which
        // leaves userLocation null. Otherwise the last user location persisted by LocationManager
        // is used.
        if (GoogleApiAvailability.GOOGLE_PLAY_SERVICES_VERSION_CODE >= 5000000) {
            Log.GEO.v(TAG, "onReceive() - going with geofence triggering location");
            if (geofencingEvent.getTriggeringLocation() != null)
                userLocation = new UserLocation(geofencingEvent.getTriggeringLocation());
        }
        else {
            Log.GEO.v(TAG, "onReceive() - going with persistentState last user location");
            userLocation = LocationManager.singleton(context).persistentState.getLastUserLocation();
        }

        List<Geofence> triggeringGeofences = geofencingEvent.getTriggeringGeofences();

        {
            // If the boundary fence is among the triggered fences, the location handler is
            // updated. If the boundary was the only fence, the event is reported against the last
            // boundary region and handling stops. For example, fences [boundary] return here,
            // while [boundary, 42] fall through and go on with fence 42.
            for (Geofence geofence : triggeringGeofences) {
                if (geofence.getRequestId().equalsIgnoreCase(GEOFENCE_EXIT_BOUNDARY)) {
                    Log.GEO.v(TAG, "onReceive() - boundary geofence triggered");
                    // since we're already in this bounding box, there's no immediate need to fetch new locations
                    // so updating the location for "just-in-case" reasons.
                    LocationManager.singleton(context).locationUpdatedHandler.onLocationChange(userLocation);
                    // let's exclude the bounding box geofence if only it was triggered
                    // we're only keeping the other fences if they were were also triggered.
                    if (triggeringGeofences.size() == 1) {
                        M2MServiceUtil.sendDeviceLogEntry(appContext, getDeviceLogType(geofenceTransition), "BOUNDARY" + logSuffix);
                        LocationManagerCallbacks.geofenceEvent(userLocation, LocationManager.singleton(context).getLastBoundaryRegion(),
                            geofencingEvent);
                        Log.GEO.v(TAG, "onReceive() - only the bounding region was triggered");
                        return;
                    }
                }
            }
        }

        // exclude the boundary geofence from the triggered list
        triggeringGeofences = trimBoundaryGeofence(triggeringGeofences);

        // From here on the list holds only store fences, so each request id can be parsed as a
        // location id below.
        Log.GEO.v(TAG, "onReceive() - excluding possible boundary, " + triggeringGeofences.size() + " fences were triggered");

        // With a zero boundary radius, the location handler is updated on every event that has a
        // known location. With any other radius it is updated only by the boundary branch above.
        if (userLocation != null) {
            if (geofenceConfig.boundaryRegionRadius == 0) {
                LocationManager.singleton(context).locationUpdatedHandler.onLocationChange(userLocation);
            }
        }

        // userLocation can still be null at this point.
        StoreLocation closestStoreLocation = LocationManager.singleton(context).getClosestTo(appContext, userLocation);

        Log.GEO.v(TAG, "onReceive() - closest is " + closestStoreLocation);

        LocationManagerCallbacks.geofenceEvent(userLocation, closestStoreLocation, geofencingEvent);

        Geofence closestGeofence = null;
        // Compares the closest store's location id with each fence's request id parsed as a long,
        // so the ids have to be numeric. If nothing matches, closestGeofence stays null and the
        // handlers fall back to the first store fence.
        if (closestStoreLocation != null) {
            for (Geofence geofence : triggeringGeofences) {
                if (closestStoreLocation.getLocationId() == Long.valueOf(geofence.getRequestId()).longValue()) {
                    closestGeofence = geofence;
                    Log.GEO.v(TAG, "onReceive() - closest geofence is " + geofence);
                    break;
                }
            }
        }

        // Lambdas can capture only effectively final locals, and triggeringGeofences and
        // userLocation are reassigned above, hence these copies. The config is loaded a second
        // time here from the application context.
        final UserLocation fixedUserLocation = userLocation;
        final Geofence fixedClosestGeofence = closestGeofence;
        final StoreLocation fixedClosestStoreLocation = closestStoreLocation;
        final List<Geofence> fixedTriggeringGeofences = triggeringGeofences;
        final GeofenceConfig fixedGeofenceConfig = GeofenceConfig.load(appContext);
        final State fixedState = State.singleton();
        // pass our fetched constants into the callback.
        if (geofenceTransition == Geofence.GEOFENCE_TRANSITION_ENTER) {
            // Entry and exit run inside the callback of the permission-state check. Dwell calls
            // its handler directly.
            PermissionsChange.Companion.checkAndUpdatePermissionState(context, () -> {
                handleGeofenceEntry(appContext, fixedGeofenceConfig, fixedState,
                        fixedTriggeringGeofences, fixedClosestGeofence, fixedUserLocation,
                        fixedClosestStoreLocation);
                return null;
            });
        }
        else if (geofenceTransition == Geofence.GEOFENCE_TRANSITION_DWELL) {
            handleGeofenceDwell(appContext, fixedGeofenceConfig, fixedTriggeringGeofences,
                fixedClosestGeofence, fixedUserLocation);
        }
        else if (geofenceTransition == Geofence.GEOFENCE_TRANSITION_EXIT) {
            // An exit whose location timestamp is ahead of the device clock is dropped without a
            // device log entry. For example, a timestamp of now+5000 ms gives a positive
            // difference and returns.
            if (userLocation != null && (userLocation.getTimestamp() - System.currentTimeMillis()) > 0) return;

            PermissionsChange.Companion.checkAndUpdatePermissionState(context, () -> {
                handleGeofenceExit(appContext, fixedState,
                        fixedTriggeringGeofences, fixedClosestGeofence, fixedUserLocation);
                return null;
            });

        }
        else {
            Log.GEO.e(TAG, "onReceive() - " + appContext.getString(R.string.m2m_geofence_transition_invalid_type,
                geofenceTransition));
        }
        // Get the transition details as a String.
        if (geofenceTransition == Geofence.GEOFENCE_TRANSITION_ENTER
            || geofenceTransition == Geofence.GEOFENCE_TRANSITION_EXIT
            || geofenceTransition == Geofence.GEOFENCE_TRANSITION_DWELL) {
            if (geofenceTransition == Geofence.GEOFENCE_TRANSITION_ENTER) {
                LocationManager
                    .singleton(context)
                    .getEnteredGeofenceList()
                    .addAll(triggeringGeofences);
            }
            // For example, EXIT with fences 12 and 34 logs type geo-region-exit with text " Loc:12
            // Loc:34 - " followed by the intent's string.
            String deviceLogGeofenceListString = getDeviceLogGeofenceListString(triggeringGeofences);
            M2MServiceUtil.sendDeviceLogEntry(appContext, getDeviceLogType(geofenceTransition), deviceLogGeofenceListString + logSuffix);
            String geofenceTransitionDetails = getGeofenceTransitionDetails(appContext, geofenceTransition, triggeringGeofences);
            Log.GEO.d(TAG, "onReceive() - " + geofenceTransitionDetails);
        } else {
            // Log the error.
            Log.GEO.e(TAG, "onReceive() - " + appContext.getString(R.string.m2m_geofence_transition_invalid_type,
                geofenceTransition));
        }
    }

    /**
     * Records the entered fences. Sets beacon sleep to regular in the foreground and to the
     * inside-geofence reset in the background. Only when minDwellTimeForValidEntry is exactly zero
     * does it send a location notify for the closest fence or the first store fence. A negative
     * setting leaves both this handler and the dwell handler silent.
     */
    private void handleGeofenceEntry(Context context, GeofenceConfig geofenceConfig, State state,
                                     List<Geofence> triggeringGeofences,
                                     Geofence closestGeofence,
                                     UserLocation userLocation,
                                     final StoreLocation closestStoreLocation) {
        // Update local persistent store with entered geofences
        LocationManager
            .singleton(context)
            .getEnteredGeofenceList()
            .addAll(triggeringGeofences);
        state.getBeaconSleepState();
        if (State.singleton().isForeground(context)) {
            state.setBeaconSleepState(State.BEACON_SLEEP_STATE.REGULAR_BEACON_SLEEP);
        }
        else {
            state.setBeaconSleepState(
                State.BEACON_SLEEP_STATE.INSIDE_GEOFENCE_RESET_BEACON_SLEEP);
        }
        // Issue the location notification unless a minimum dwell time is configured
        int minDwellTimeForValidEntry = geofenceConfig.minDwellTimeForValidEntry;
        if (minDwellTimeForValidEntry == 0) // not set
        {
            // The is a straight up entry, not setting a dwell trigger, so we kick off the notify
            // straight away
            String locationId = null;
            // The list has already had the boundary removed, so a non-empty list always yields a
            // fence from getFirstNonBoundary.
            if (closestGeofence != null) {
                locationId = closestGeofence.getRequestId();
            }
            else if (triggeringGeofences.size() > 0) {
                locationId = getFirstNonBoundary(triggeringGeofences).getRequestId();
            }
            else {
                // In this case the task is still sent, with a null location id.
                Log.GEO.d(TAG, "handleGeofenceEntry() - LocationId is null");
            }
            final LocationNotifyNetTask locationNotifyTask = new LocationNotifyNetTask();
            locationNotifyTask.location = userLocation;
            locationNotifyTask.locationId = locationId;
            locationNotifyTask.isGeofenceLocLatLong = true;

            locationNotifyTask.setSuccessListener(() -> {
                analyticsManager.fireEvent("on_location_notify_net_task_success");
            });

            AbTestLocationNotifyNetTask abTestLocationNotifyNetTask = abTestLocationNotifyNetTaskProvider.get();
            // Only when the A/B test is running and the device is in variant B does the task get
            // an error listener. That listener counts retries and re-queues the same task; in
            // other cases the task is sent once.
            if (abTestLocationNotifyNetTask.isAbTestWorking()) {
                if (abTestLocationNotifyNetTask.getVariant() == AbTestBase.TestVariant.VARIANT_B) {
                    locationNotifyTask.setErrorListener((e) -> {
                        State.singleton().incrementRetryLocationNotifyCount();

                        if (State.singleton().getRetryLocationNotifyCount() > 0) {
                            ExecutorUtil.executeNetworkTask(locationNotifyTask, 30, true);
                        } else {
                            analyticsManager.fireEvent("on_location_notify_net_task_error");
                        }
                    });

                    // The retry count is reset after the listener is attached and before the task
                    // first runs, so counting starts fresh for this entry.
                    State.singleton().resetRetryLocationNotifyCount();
                }
            }

            analyticsManager.fireEvent("on_location_notify_net_task");
            ExecutorUtil.executeNetworkTask(locationNotifyTask);
        }
        else {
            // we're delaying issuing of the notification, and letting the dwell handle it from here.
            Log.GEO.d(TAG, "handleGeofenceEntry() - not handling here, as min dwell time is set");
        }
    }

    /**
     * Mirrors the entry handler and acts only when minDwellTimeForValidEntry is positive. It picks
     * the location id the same way, then either expires the fences and refetches or sends a
     * location notify, as geofenceHasExpired decides.
     */
    private void handleGeofenceDwell(Context context, GeofenceConfig geofenceConfig,
                                     List<Geofence> triggeringGeofences,
                                     Geofence closestGeofence,
                                     UserLocation userLocation) {
        Log.GEO.v(TAG, "entered");
        int minDwellTimeForValidEntry;
        minDwellTimeForValidEntry = geofenceConfig.minDwellTimeForValidEntry;
        if (minDwellTimeForValidEntry > 0)
        {
            String locationId = null;
            if (closestGeofence != null) {
                locationId = closestGeofence.getRequestId();
            }
            else if (triggeringGeofences.size() > 0) {
                closestGeofence = getFirstNonBoundary(triggeringGeofences);
                locationId = closestGeofence.getRequestId();
            }
            else {
                Log.GEO.d(TAG, "handleGeofenceDwell() - LocationId is null");
            }

            final LocationNotifyNetTask locationNotifyTask = new LocationNotifyNetTask();
            locationNotifyTask.location = userLocation;
            locationNotifyTask.locationId = locationId;
            locationNotifyTask.isGeofenceLocLatLong = true;

            if (geofenceHasExpired(closestGeofence)) {
                expireGeofence(context, userLocation);
            }
            else {
                locationNotifyTask.locationId = locationId;
                locationNotifyTask.isGeofenceLocLatLong = true;
                ExecutorUtil.executeNetworkTask(locationNotifyTask);
            }
        }
        else {
            // the entry handler already issued the notification.
            Log.GEO.d(TAG, "handleGeofenceDwell() - not handling here, as min dwell time is not set");
        }
    }

    /**
     * Starts the new locations fetch from the callback of the removal rather than right away, so
     * the fetch follows the removal of all fences.
     */
    private static void expireGeofence(final Context context, final UserLocation userLocation) {
        Log.GEO.v(TAG, "expireGeofence() - needs to remove all geofences and fetch new ones.");

        // kicking out, forcing new lease from server.
        final LocationManager locationManager = LocationManager.singleton(context);
        locationManager.removeAllGeofences(() -> locationManager.initiateLocationsFetch(context, userLocation));
    }

    /**
     * Removes the triggered fences from the entered list before choosing the sleep state, so in
     * the background the size reflects the fences still entered. For example, with {12, 34}
     * entered, exiting 12 leaves one fence and keeps the inside-geofence reset, while exiting the
     * last fence gives decay. It then sends an exit notify or expires the fences, as dwell does.
     */
    private void handleGeofenceExit(Context context, State state,
                                    List<Geofence> triggeringGeofences,
                                    Geofence closestGeofence,
                                    UserLocation userLocation) {
        Log.GEO.v(TAG, "handleGeofenceExit() - entered");
        final LocationManager locationManager = LocationManager.singleton(context);

        // Remove from store the entered geofence list
        locationManager
            .getEnteredGeofenceList()
            .removeAll(triggeringGeofences);

        // Beacon sleep state tracking
        if (State.singleton().isForeground(context)) {
            state.setBeaconSleepState(State.BEACON_SLEEP_STATE.REGULAR_BEACON_SLEEP);
        }
        else {
            if (locationManager.getEnteredGeofenceList().size() > 0) {
                state.setBeaconSleepState(
                    State.BEACON_SLEEP_STATE.INSIDE_GEOFENCE_RESET_BEACON_SLEEP);
            }
            else {
                state.setBeaconSleepState(State.BEACON_SLEEP_STATE.BEACON_SLEEP_DECAY);
            }
        }
        // Issue the exit location notification
        final LocationNotifyExitNetTask locationNotifyTask = new LocationNotifyExitNetTask();
        locationNotifyTask.location = userLocation;

        String locationId = null;
        if (closestGeofence != null) {
            locationId = closestGeofence.getRequestId();
        }
        else if (triggeringGeofences.size() > 0) {
            closestGeofence = getFirstNonBoundary(triggeringGeofences);
            locationId = closestGeofence.getRequestId();
        }
        else {
            Log.GEO.d(TAG, "handleGeofenceExit() - LocationId is null");
        }

        if (geofenceHasExpired(closestGeofence)) {
            expireGeofence(context, userLocation);
        }
        else {
            locationNotifyTask.locationId = locationId;
            locationNotifyTask.isGeofenceLocLatLong = true;
            ExecutorUtil.executeNetworkTask(locationNotifyTask);
        }
    }

    public Boolean geofenceHasExpired(Geofence geofence) {
        if (geofence.getExpirationTime() == Geofence.NEVER_EXPIRE) {
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * Returns the first fence whose id isn't the boundary id. Returns null for an empty list or a
     * list that holds only boundary fences.
     */
    private Geofence getFirstNonBoundary(List<Geofence> triggeringGeofences) {
        for (Geofence geofence : triggeringGeofences) {
            if (geofence.getRequestId().equalsIgnoreCase(GEOFENCE_EXIT_BOUNDARY)) continue;

            return geofence;
        }
        return null;
    }

    /**
     * Builds a new list instead of editing the event's list. The remaining fences keep their
     * order.
     */
    private List<Geofence> trimBoundaryGeofence(List<Geofence> triggeringGeofences) {
        List<Geofence> ret = new ArrayList<Geofence>();
        for (Geofence geofence : triggeringGeofences) {
            if (geofence.getRequestId().equalsIgnoreCase(GEOFENCE_EXIT_BOUNDARY)) continue;

            ret.add(geofence);
        }
        return ret;
    }

    /**
     * Builds the device log string listing the request ids of the given geofences.
     *
     * @param triggeringGeofences   The geofence(s) triggered.
     * @return The geofence request ids formatted as String.
     */
    private String getDeviceLogGeofenceListString(List<Geofence> triggeringGeofences) {
        // Each id gets a " Loc:" prefix, so ids 12 and 34 give " Loc:12 Loc:34". An empty list
        // gives an empty string.
        StringBuilder result = new StringBuilder();
        for (Geofence geofence : triggeringGeofences) {
            result.append(" Loc:").append(geofence.getRequestId());
        }

        Log.GEO.d(TAG, "getDeviceLogGeofenceListString() - geofence list: - " + result.toString());

        return result.toString();
    }


    /**
     * Produces the transition name, then " for N seconds" with the configured minimum dwell when
     * the transition is a dwell, then ": " and the comma-joined ids. For example, a dwell with a
     * 30-second minimum and fences 12 and 34 gives "<dwell name> for 30 seconds: 12, 34".
     */
    private String getGeofenceTransitionDetails(
        Context context,
        int geofenceTransition,
        List<Geofence> triggeringGeofences) {
        final GeofenceConfig geofenceConfig = GeofenceConfig.load(context);

        String geofenceTransitionString = getTransitionString(context, geofenceTransition);

        // Dwell is recognized by comparing resource strings, so this relies on the dwell text
        // differing from the other transition texts.
        if (geofenceTransitionString.equalsIgnoreCase(context.getString(R.string.m2m_geofence_transition_dwelled)))
            geofenceTransitionString += " for " + geofenceConfig.minDwellTimeForValidEntry + " seconds";

        // Get the Ids of each geofence that was triggered.
        ArrayList<String> triggeringGeofencesIdsList = new ArrayList<>();
        for (Geofence geofence : triggeringGeofences) {
            triggeringGeofencesIdsList.add(geofence.getRequestId());
        }
        String triggeringGeofencesIdsString = TextUtils.join(", ", triggeringGeofencesIdsList);

        return geofenceTransitionString + ": " + triggeringGeofencesIdsString;
    }

    /**
     * Maps a transition to the type tag sent with device log entries. Unrecognized values get a
     * fallback tag.
     */
    private String getDeviceLogType(int geofenceTransition) {
        switch (geofenceTransition) {
            case Geofence.GEOFENCE_TRANSITION_ENTER:
                return "geo-region-entry";
            case Geofence.GEOFENCE_TRANSITION_EXIT:
                return "geo-region-exit";
            case Geofence.GEOFENCE_TRANSITION_DWELL:
                return "geo-dwell";
            default:
                return "unknow-event";
        }
    }

    /**
     * Maps geofence transition types to their human-readable equivalents.
     *
     * @param context        A Context for accessing resources.
     * @param transitionType A transition type constant defined in Geofence
     * @return A String indicating the type of transition
     */
    private String getTransitionString(Context context, int transitionType) {
        switch (transitionType) {
            case Geofence.GEOFENCE_TRANSITION_ENTER:
                return context.getString(R.string.m2m_geofence_transition_entered);
            case Geofence.GEOFENCE_TRANSITION_EXIT:
                return context.getString(R.string.m2m_geofence_transition_exited);
            case Geofence.GEOFENCE_TRANSITION_DWELL:
                return context.getString(R.string.m2m_geofence_transition_dwelled);
            default:
                return context.getString(R.string.m2m_unknown_geofence_transition);
        }
    }
}
