package com.nortafen.m2m.internal.geofence;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Build;
import android.os.Looper;

import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingClient;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.nortafen.GeofenceBR;
import com.nortafen.m2m.M2MBeaconMonitor;
import com.nortafen.m2m.internal.M2MServiceUtil;
import com.nortafen.m2m.internal.State;
import com.nortafen.m2m.internal.analytics.AnalyticsManager;
import com.nortafen.m2m.internal.data.GeofenceConfig;
import com.nortafen.m2m.internal.data.M2MSvcConfig;
import com.nortafen.m2m.internal.data.StoreLocation;
import com.nortafen.m2m.internal.data.UserLocation;
import com.nortafen.m2m.internal.di.ComponentManager;
import com.nortafen.m2m.internal.log.Log;
import com.nortafen.m2m.internal.network.GetLocationsNetTask;
import com.nortafen.m2m.internal.util.ExecutorUtil;
import com.nortafen.m2m.internal.util.FailedLocLogger;
import com.nortafen.m2m.internal.util.LocationLogger;
import com.nortafen.m2m.internal.util.LocationUtil;
import com.nortafen.m2m.internal.util.UiUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.inject.Inject;

/** Manages location based operations via Google's location services APIs
 *
 * Currently this includes:
 * <ul>
 *     <li> Initiating client-side location tracking
 *     <li> Initiating the fetch of nearby store locations from the server
 *     <li> Initiating geofence creation based on the location related interactions
 * </ul>
 *
 * Do note that this class is not completely thread-safe.
 */
public class LocationManager {

	public static final String LOG_TAG = "inmarket." + LocationManager.class.getSimpleName();

	@Inject
	AnalyticsManager analyticsManager;

	/**
	 * Broadcast actions handled by {@link #handleIntent(Intent)}.
	 */
	public static final String LOCATION_REQUEST_ACTION = LocationManager.class.getCanonicalName() + ".LOCATION_REQUEST_ACTION";
	public static final String LOCATION_STOP_SERVICE = LocationManager.class.getCanonicalName() + ".LOCATION_STOP_SERVICE";
	public static final String LOCATION_RESTART_SERVICE = LocationManager.class.getCanonicalName() + ".LOCATION_RESTART_SERVICE";

	/** Holds state that needs to persist across process restarts */
	public LocationManagerState persistentState;

	// This flag is used to prevent duplicate registrations within the same process.
	private static boolean startingUpInThisProcess = false;

    private LocationManager() { }

    private static LocationManager instance;

    /** Get the singleton instance of this class
     *
     * @param appContext The global application context.
     * @return the singleton instance of this class
     */
    public static synchronized LocationManager singleton(Context appContext) {

        if(instance == null){
            instance = new LocationManager();
            ComponentManager.instance.getAppComponent(appContext).inject(instance);
        }

        instance.persistentState = LocationManagerState.singleton(appContext);
        instance.context = appContext.getApplicationContext();
        instance.locationUpdatedHandler = new LocationUpdatedHandler(appContext, instance);
        instance.updateLocationUpdateRegistrationHandler();
        instance.logger = LocationLogger.logger(appContext);

        return instance;
    }

	public LocationUpdatedHandler locationUpdatedHandler;

    private LocationLogger logger;

    // The current batch of geofence objects being tracked with the OS.
	private ArrayList<Geofence> geofenceList = new ArrayList<Geofence>();


	//* Optional way to persist what notification a user entered
    // TODO - this is nowhere at this point
	private ArrayList<Geofence> enteredGeofenceList = new ArrayList<Geofence>();

    // We use this to avoid having more than a single location refresh
    // running at the same time.
    private boolean locationFetchRunning = false;

	List<Geofence> getGeofenceList() {
		return new ArrayList<Geofence>(geofenceList);
	}

    public List<Geofence> getEnteredGeofenceList() { return enteredGeofenceList; }

    public UserLocation lastUserLocation() {
        return persistentState.getLastUserLocation();
    }

	public List<StoreLocation> getLastNetworkRequestedBatch() { return persistentState.getLastNetworkRequestedBatch(); }

	private void setLastNetworkRequestedBatch( Context appContext, List<StoreLocation> locations ) {

		ArrayList<StoreLocation> lastNetworkRequestedBatch = new ArrayList<StoreLocation>(locations);
		persistentState.setLastNetworkRequestedBatch(lastNetworkRequestedBatch).commit();
	}

    public UserLocation getLastSuccessfulLocationsRequestedAt() { return persistentState.getLastSuccessfulLocationsRequestedAt(); }

    public long getLastSuccessfulLocationsRequestTime() { return persistentState.getLastSuccessfulLocationsRequestTime(); }
    
    public StoreLocation getLastBoundaryRegion() { return persistentState.getLastBoundaryRegion(); }

    public int getCurrentInterval(Context appContext) {
        return M2MServiceUtil.getSharedPrefs(appContext).getInt("currentInterval", 0);
    }

    void setCurrentInterval(Context appContext, int interval) {
        M2MServiceUtil.getSharedPrefs(appContext).edit().putInt("currentInterval", interval).apply();
    }

	/**
	 * Restart the process of start and stop service
	 */
	public static void restartService(Context appContext){
		if (State.singleton().getContext() == null) {
			State.singleton().setContext(appContext);
		}
		if (!M2MBeaconMonitor.checkLocationPermission()) return;
		Intent broadcastIntent = new Intent(appContext, LocationManagerBroadcastReceiver.class);
		broadcastIntent.setPackage(appContext.getPackageName());
		broadcastIntent.setAction(LocationManager.LOCATION_RESTART_SERVICE);
		appContext.sendBroadcast(broadcastIntent);
	}

    /**
     * Kicks off the location fix service
     *
     * @param appContext The global application context.
     */
    public static void startService(Context appContext) {
		if (appContext == null) return;
		if (State.singleton().getContext() == null) {
			State.singleton().setContext(appContext);
		}
		if (!M2MSvcConfig.instance(appContext).isOptedInForGeofencing()) {
			Log.GEO.w(LOG_TAG, "startService() - isOptedInForGeofencing==false, so not actually starting service");
			stopService(appContext);
			return;
		}

		singleton(appContext).updateLocationUpdateRegistrationHandler();

		if (singleton(appContext).locUpRegHandler.isRegisteredForLocationUpdates()) {
            Log.GEO.v(LOG_TAG, "startService() - location fix service already kicked off... returning");
            return;
        }

		if (!M2MBeaconMonitor.checkLocationPermission()) {
			Log.GEO.w(LOG_TAG, "startService() - location permissions are not yet granted");
			return;
		}

        // Check the companion static flag for this class to see if we've already done this in this process.
        if (startingUpInThisProcess == true) {
            Log.GEO.w(LOG_TAG, "startService() - already doing this for this process");
            return;
        }

        startingUpInThisProcess = true;

        Log.GEO.v(LOG_TAG, "startService() - kicking off the location fix service");

		Intent broadcastIntent = new Intent(appContext, LocationManagerBroadcastReceiver.class);
		broadcastIntent.setPackage(appContext.getPackageName());
		broadcastIntent.setAction(LOCATION_REQUEST_ACTION);
		broadcastIntent.putExtra("fromStartService", true);

		appContext.sendBroadcast(broadcastIntent);

	}

    /**
     * Stops the location fix service
     *
     * @param appContext The global application context.
     */
    public static void stopService(Context appContext) {
		if (State.singleton().getContext() == null)
			State.singleton().setContext(appContext);

		startingUpInThisProcess = false;

		singleton(appContext).updateLocationUpdateRegistrationHandler();

		if (!singleton(appContext).locUpRegHandler.isRegisteredForLocationUpdates()) {
            Log.GEO.v(LOG_TAG, "stopService() - location fix service already stopped... returning");
            return;
        }

		if (!M2MBeaconMonitor.checkLocationPermission()) return;

		Intent broadcastIntent = new Intent(appContext, LocationManagerBroadcastReceiver.class);
		broadcastIntent.setPackage(appContext.getPackageName());
		broadcastIntent.setAction(LocationManager.LOCATION_STOP_SERVICE);
		appContext.sendBroadcast(broadcastIntent);
    }

    private Context context;
    public LocationUpdateRegistrationHandler locUpRegHandler;

    /**
     * Receives the start, stop and restart broadcasts and hands them to {@link #handleIntent(Intent)}.
     */
    public static class LocationManagerBroadcastReceiver extends BroadcastReceiver {
	    private static final String TAG = "inmarket." + LocationManagerBroadcastReceiver.class.getSimpleName();

        @Override
        public void onReceive(Context context, Intent intent) {

			Log.PUB_INFO.i("inmarket.M2M", "onReceive");

			// We can receive location events while the service is not "initialized" and we need to capture and log that.
			if (!M2MBeaconMonitor.isServiceInitialized() && M2MServiceUtil.handleServiceNotInitialized(context, getClass(), "onReceive")) {
				Log.PUB_INFO.i("inmarket.M2M", "onReceive not initialized");
				return;
			}

			Log.PUB_INFO.i("inmarket.M2M", "onReceive initialized going to handleIntent");
		    LocationManager.singleton(context).handleIntent(intent);
	    }
    }

    public void handleIntent(Intent intent){

		this.context = context.getApplicationContext();

        String intentString = " - " + intent;

        if (intent == null) {
            Log.GEO.d(LOG_TAG, "handleIntent() - Received null intent" + intentString);
            sendDeviceLogEntry("Received null intent" + intentString);
            return;
        }

        if (intent.getAction() == null
                || !(intent.getAction().equals(LocationManager.LOCATION_REQUEST_ACTION)
                || intent.getAction().equals(LocationManager.LOCATION_STOP_SERVICE)
                || intent.getAction().equals(LocationManager.LOCATION_RESTART_SERVICE))) {
            Log.GEO.d(LOG_TAG, "handleIntent() - Bad intent" + intentString);
            sendDeviceLogEntry("Bad intent" + intentString);
            return;
        }

		// Make sure we are on the right "handler" for location updates.
		singleton(context).updateLocationUpdateRegistrationHandler();

		if(intent.getAction() != null && intent.getAction().equals(LocationManager.LOCATION_REQUEST_ACTION)) {
			Log.GEO.d(LOG_TAG, "handleIntent() - Interpreting as a start intent; registered for loc: " + locUpRegHandler.isRegisteredForLocationUpdates() + intentString);
			sendDeviceLogEntry("Interpreting as a start intent; registered for loc: " + locUpRegHandler.isRegisteredForLocationUpdates() + intentString);

			locUpRegHandler.registerForLocationUpdates();

			return;
		}

		if(intent.getAction() != null && intent.getAction().equals(LocationManager.LOCATION_STOP_SERVICE)) {
			Log.GEO.d(LOG_TAG, "handleIntent() - Interpreting as a stop intent; registered for loc: " + locUpRegHandler.isRegisteredForLocationUpdates() + intentString);
			sendDeviceLogEntry("Interpreting as a stop intent; registered for loc: " + locUpRegHandler.isRegisteredForLocationUpdates() + intentString);

			removeAllGeofences(null);

			locUpRegHandler.unregisterForLocationUpdates();

			return;
		}

		if(intent.getAction() != null && intent.getAction().equals(LocationManager.LOCATION_RESTART_SERVICE)) {
			Log.GEO.d(LOG_TAG, "handleIntent() - Interpreting as a restart intent" + intentString);
			sendDeviceLogEntry("Interpreting as a restart intent" + intentString);

			locUpRegHandler.unregisterForLocationUpdates(() -> locUpRegHandler.registerForLocationUpdates());
		}
    }

    public void removeAllGeofences(final Runnable onCompletion) {

		final String logPrefix = "removeAllGeofences(" + onCompletion + ") - ";
		Log.GEO.d(LOG_TAG, logPrefix + " entered");

		// Check if we even have any geofences
        PendingIntent pendingIntent = (Build.VERSION.SDK_INT>=Build.VERSION_CODES.S) ? getGeofencePendingIntent(context, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE) : getGeofencePendingIntent(context, PendingIntent.FLAG_UPDATE_CURRENT);
		if(pendingIntent == null) {
			Log.GEO.d(LOG_TAG, logPrefix + "no geofence pending intent exists");
			geofenceList.clear();
			if (onCompletion != null)
				onCompletion.run();
			return;
		}

		GeofencingClient geofencingClient = LocationServices.getGeofencingClient(context);

		if (!M2MBeaconMonitor.checkLocationPermission(context)) {
			Log.GEO.d(LOG_TAG,
					logPrefix + " NO Fine Access location.");
			if (onCompletion != null)
				onCompletion.run();
			return;
		}

		Task<Void> removeTask = geofencingClient.removeGeofences(getGeofencePendingIntent(context));

		removeTask.addOnSuccessListener(new OnSuccessListener<Void>() {
			@Override
			public void onSuccess(Void unused) {

				LocationManagerCallbacks.geofencingStateChange(false, null, null);

				UiUtil.toast(context, "geofences removed");
				Log.GEO.d(LOG_TAG,
						"Success on ResultCallback, geofences removed");

				geofenceList.clear();

				if (onCompletion != null)
					onCompletion.run();
			}
		});
		removeTask.addOnFailureListener(new OnFailureListener() {
			@Override
			public void onFailure(Exception e) {

				if (onCompletion != null)
					onCompletion.run();

				Log.GEO.d(LOG_TAG,
						logPrefix + "Failure to remove GeoFences, message=" + e.getLocalizedMessage());
			}
		});
    }

    private void updateGeofences(UserLocation lastLocation, List<StoreLocation> locations){

		Log.GEO.v(LOG_TAG, "updateGeofences() -  - entering with last location at " + lastLocation + " and " +
				locations.size() + " locations");

        geofenceList.clear();
        geofenceList.addAll(buildGeofenceList(lastLocation, locations));

		GeofencingClient geofencingClient = LocationServices.getGeofencingClient(context);

		if (!M2MBeaconMonitor.checkLocationPermission(context)) {
			Log.GEO.e(LOG_TAG, "updateGeofences() -  NO Fine Access location.");
			return;
		}

		if (!geofenceList.isEmpty()) {
			Task<Void> addTask = geofencingClient.addGeofences(getGeofencingRequest(), getGeofencePendingIntent(context));
			addTask.addOnSuccessListener(new OnSuccessListener<Void>() {
				@Override
				public void onSuccess(Void unused) {

					Log.GEO.d(LOG_TAG,
							"updateGeofences() - geofence request for " + geofenceList.size() + " geofences created");

					UiUtil.toast(context, "Geofence Updated." + geofenceList.size() + " geofence created");
				}
			});

			addTask.addOnFailureListener(new OnFailureListener() {
				@Override
				public void onFailure(Exception e) {

					M2MServiceUtil.sendDeviceLogEntry(context, "log", e);

					Log.GEO.e(LOG_TAG,
							"updateGeofences() - Failure to create GeoFences, message=" + e.getLocalizedMessage());
				}
			});
		}
        else {
			Log.GEO.e(LOG_TAG, "updateGeofences() - Geofence list is empty, we can't add an empty geofence list.");
		}
    }



    /* Sends a device log entry of the "location-manager" type */
	public void sendDeviceLogEntry(String subType) {
		M2MServiceUtil.sendDeviceLogEntry(context, "location-manager", subType);
	}

	private void logSecurityException(SecurityException securityException) {
		Log.GEO.e(LOG_TAG, "Invalid location permission. " +
				"You need to use ACCESS_FINE_LOCATION with geofences", securityException);
	}

	private PendingIntent getGeofencePendingIntent(Context appContext) {

		if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.S) return getGeofencePendingIntent(appContext, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
		else return getGeofencePendingIntent(appContext, PendingIntent.FLAG_UPDATE_CURRENT);
	}

    // Create a PendingIntent that is broadcast to GeofenceBR when a
    // geofence transition occurs.
    private PendingIntent getGeofencePendingIntent(Context appContext, int flag) {

		Log.GEO.d(LOG_TAG, "getGeofencePendingIntent() - context is " + this);

		// These geofence transitions are delivered by the OS to a broadcast receiver.
		Intent intent = new Intent(this.context, GeofenceBR.class);

		intent.setPackage(appContext.getPackageName());

		// The same request code and intent give back the same pending intent when calling
		// addGeofences() and removeGeofences().
		return PendingIntent.getBroadcast(this.context, 30, intent, flag);
    }

    /**
     * Builds and returns a GeofencingRequest. Specifies the list of geofences to be monitored.
     * Also specifies how the geofence notifications are initially triggered.
     */
    private GeofencingRequest getGeofencingRequest() {

        GeofencingRequest.Builder builder = new GeofencingRequest.Builder();

        GeofenceConfig.load(context);

		// The INITIAL_TRIGGER_ENTER flag indicates that geofencing service should trigger a
		// GEOFENCE_TRANSITION_ENTER notification when the geofence is added and if the device
		// is already inside that geofence.
		builder.setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_ENTER);

		// Add the geofences to be monitored by geofencing service.
		builder.addGeofences(geofenceList);

        return builder.build();
    }

	/**
	 * Builds the geofences for the given store locations.
	 *
	 * - For each location we specify a fixed radius.
	 * - Additionally we put a "boundary" geofence around the user's current location,
	 *   whose radius depends on the furthest store.
	 *
	 * @param userLocation the user's location, center of the boundary geofence
	 * @param locations the store locations to build geofences for
	 * @return the built geofences
	 */
    private List<Geofence> buildGeofenceList(UserLocation userLocation, List<StoreLocation> locations) {

		List<Geofence> geofenceList = new ArrayList<Geofence>();
		StoreLocation furthest = null;

		if (context == null)
			context = State.singleton().getContext().getApplicationContext();

		GeofenceConfig geofenceConfig = GeofenceConfig.load(context);

		Log.GEO.v(LOG_TAG,
				"buildGeofenceList() - geofenceConfig.locationExitsEnabled = " + geofenceConfig.locationExitsEnabled);

		Log.GEO.v(LOG_TAG,
				"buildGeofenceList() - geofenceConfig.minDwellTimeForValidEntry = " + geofenceConfig.minDwellTimeForValidEntry);

        for(StoreLocation loc: locations){

        	if (loc.getRadius() == 0 && geofenceConfig != null) {
				loc.setRadius(geofenceConfig.topOppRange);
			} else if (loc.getRadius() == 0) {
				loc.setRadius(300);
			}

			furthest = updateFurthestLocation(userLocation, loc, furthest);

        	Log.GEO.d(LOG_TAG, "buildGeofenceList() - geofence for " + loc.getChainName() + " lat/lon "
                + loc.getLatitude() + "," + loc.getLongitude() + " radius "
                + loc.getRadius() + " location id " + loc.getLocationId());

            try {

				// Build a new Geofence for this location.
				Geofence.Builder geofenceBuilder = new Geofence.Builder()
						.setRequestId(Long.toString(loc.getLocationId()))
						.setExpirationDuration(600000000L)
						.setCircularRegion(
								loc.getLatitude(),
								loc.getLongitude(),
								loc.getRadius()
						)
						.setTransitionTypes(
								Geofence.GEOFENCE_TRANSITION_ENTER |
										Geofence.GEOFENCE_TRANSITION_EXIT |
										Geofence.GEOFENCE_TRANSITION_DWELL
						);

				geofenceBuilder.setLoiteringDelay(geofenceConfig.minDwellTimeForValidEntry * 1000);

				geofenceList.add(geofenceBuilder.build());
            }
            catch (Exception e) {
                Log.e(LOG_TAG, "buildGeofenceList() - exception", e);
            }
        }


		/*
		 * Add the geofence boundary. This is centered at the user location.
		 *
		 * The radius is based on the store further from the user.
		 * If the furthest store is closer than the defined
		 * boundary radius, the boundary radius is used.
		 */
		if (geofenceConfig.boundaryRegionRadius > 0) {

			int radius = getBoundaryRadiusFor(userLocation, furthest);

			StoreLocation storeLocation =
					new StoreLocation()
							.setChainName("m2m-locations-batch-boundary")
							.setLatitude(userLocation.getLatitude())
							.setLongitude(userLocation.getLongitude())
					        .setRadius(radius);

			Log.GEO.v(LOG_TAG,
					"buildGeofenceList() - GEOFENCE_EXIT_BOUNDARY is " + storeLocation);

			// Build a new Geofence for this location.
			geofenceList.add(new Geofence.Builder()
					.setRequestId("m2m-locations-batch-boundary")
					.setExpirationDuration(geofenceConfig.geofenceNotifyExpiryInterval * 1000L)
					.setCircularRegion(
							userLocation.getLatitude(),
							userLocation.getLongitude(),
							radius
					)
					.setTransitionTypes(Geofence.GEOFENCE_TRANSITION_EXIT)
					.build());

			persistentState.setLastBoundaryRegion(storeLocation).commit();

		} else {

			Log.GEO.v(LOG_TAG,
					"buildGeofenceList() - GEOFENCE_EXIT_BOUNDARY is disabled");
		}

        return geofenceList;
    }

	private StoreLocation updateFurthestLocation(
			UserLocation userLocation,
			StoreLocation storeLocation,
			StoreLocation furthest) {

		StoreLocation newFurthest = storeLocation;

		if (furthest != null) {

			double distanceToStore = LocationUtil.distanceToUserLocation(
					userLocation, storeLocation);

			double distanceToFurthest = LocationUtil.distanceToUserLocation(
					userLocation, furthest);

			if (distanceToStore > distanceToFurthest) {
				newFurthest = storeLocation;	// we found a new furthest store
			} else {
				newFurthest = furthest;			// the existing furthest store is still the furthest
			}
		}

		return newFurthest;
	}

	private int getBoundaryRadiusFor(
			UserLocation userLocation,
			StoreLocation furthest) {

		GeofenceConfig geofenceConfig = GeofenceConfig.load(context);

		int newRadius = geofenceConfig.boundaryRegionRadius;

		if (furthest != null) {

			double distanceToFurthest = LocationUtil.distanceToUserLocation(
					userLocation, furthest);

			// Is the furthest store outside the boundary?  If so, we need to recalculate the boundary.
			if (distanceToFurthest > geofenceConfig.boundaryRegionRadius &&

				// Sanity check on the furthest distance.
				distanceToFurthest < geofenceConfig.boundaryRegionRadius*5) {

				// compute the new radius and apply the multiplier
				newRadius = (int) (distanceToFurthest * 0.75);
			}
		}
		return newRadius;
	}

	private void updateLocationUpdateRegistrationHandler() {
		GeofenceConfig geofenceConfig = GeofenceConfig.load(context);

		Class<? extends LocationUpdateRegistrationHandler> handlerClass = geofenceConfig.alarmsOverLocationUpdate ? AlarmLocationUpdateRegHandler.class : FusedApiLocationUpdateRegHandler.class;
		Log.v(LOG_TAG, "updateLocationUpdateRegistrationHandler() -  using " + handlerClass.getSimpleName());

		if (this.locUpRegHandler != null) {
			if (handlerClass.isAssignableFrom(this.locUpRegHandler.getClass())) {
				// Use has *not* switched the location update mode, so do nothing.
				return;
			} else {
				if (this.locUpRegHandler.isRegisteredForLocationUpdates())
					this.locUpRegHandler.unregisterForLocationUpdates();
			}
		}

		this.locUpRegHandler = geofenceConfig.alarmsOverLocationUpdate ?
				new AlarmLocationUpdateRegHandler(context, instance) :
				new FusedApiLocationUpdateRegHandler(context, instance);
	}

    private static class GeofenceApiResultCallback implements ResultCallback<Status> {

        private String msg;
        private LocationManager mgr;

        public GeofenceApiResultCallback(LocationManager mgr, String msg) {
            this.msg = msg;
            this.mgr = mgr;
        }

        @Override
        public void onResult(Status status) {
            if (status.isSuccess()) {
                UiUtil.toast(mgr.context, msg);
                Log.GEO.d(LOG_TAG, "Success on ResultCallback, " + msg);
			}
			else {
                // Get the error code
                String errorMessage = LocationUtil.getErrorString(mgr.context,
                        status.getStatusCode());
                Log.GEO.e(LOG_TAG, errorMessage);
            }
        }
    }

    public interface LocationCallback {
        public void onLocation(Location loc);
    }

    static com.google.android.gms.location.LocationCallback locationCallback;

    // Fires off a new location request.
    public boolean getLocationUpdate(Context appContext, final int timeOutSecs, LocationCallback callback) {
        if(M2MBeaconMonitor.checkLocationPermission()){
            if(timeOutSecs == 0)
                getLastLocation(appContext, callback);
            else
                getFreshLocation(appContext, timeOutSecs, 50, callback);
            return true;
        }
        return false;
    }

	public void getLastLocation(Context appContext, final LocationCallback callback) {
		Log.GEO.i(LOG_TAG, "getLastLocation() called");
		FusedLocationProviderClient fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(appContext);
		fusedLocationProviderClient.getLastLocation()
				.addOnSuccessListener(new OnSuccessListener<Location>() {
					@Override
					public void onSuccess(Location location) {
						Log.GEO.v(LOG_TAG, "location update :Using Last Location");
						callback.onLocation(location);
					}
				}).addOnFailureListener(new OnFailureListener() {
			@Override
			public void onFailure(Exception e) {
				Log.GEO.e(LOG_TAG, "location failure :Using Last Location");
			}
		});
	}

	/**
	 * Get a fresh location for the timeout period.
	 * If fresh location is not available, fallback to the last location.
	 */
	public void getFreshLocation(Context appContext, final int timeOutSecs, long desiredAccuracy, LocationCallback callback) {
		Log.GEO.v(LOG_TAG, "location update for side service");

		final String logPrefix = "getLocationUpdate(appContext,"+timeOutSecs+","+desiredAccuracy+","+callback+") - ";

		FusedLocationProviderClient mFusedLocationClient = LocationServices.getFusedLocationProviderClient(context);
		LocationRequest locationRequest;
		Log.GEO.v(LOG_TAG,
				logPrefix+"timeout in Secs: " + timeOutSecs);

		locationRequest = new LocationRequest();
		locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
		locationRequest.setFastestInterval(100); // 100ms
		locationRequest.setExpirationDuration(timeOutSecs * 1000);

		final AtomicBoolean gotLocation = new AtomicBoolean(false);

		// Falls back to the last known location if no accurate fix arrived in time
		ExecutorUtil.executeNetworkTask(() -> {
			if (!gotLocation.get()) {
				Log.GEO.v(LOG_TAG, "Using Last Location after " + timeOutSecs + " secs");
				getLastLocation(appContext, callback);
			}
		}, timeOutSecs + 1, false);

		final long startLocationRequestTime=System.currentTimeMillis();

			if (locationCallback != null) {
				mFusedLocationClient.removeLocationUpdates(locationCallback);
			}

			locationCallback = new com.google.android.gms.location.LocationCallback() {
				@Override
				public void onLocationResult(LocationResult locationResult) {
					super.onLocationResult(locationResult);
					Log.GEO.v(LOG_TAG, logPrefix + "location update :onLocationChanged:" + locationResult.toString());

					if (locationResult.getLastLocation() != null) {
						Location location = locationResult.getLastLocation();
						if (location == null) {
							// Cannot fetch accuracy from a null location, inform the user
							Log.PUB_INFO.e("inmarket.M2M", logPrefix + "locationResult.getLastLocation() returns null");
							return;
						}

						// Fire a location update if needed
						if (persistentState.getLastUserLocation() == null)
							locationUpdatedHandler.onLocationChange(new UserLocation(location));

						if (location.getAccuracy() < desiredAccuracy) {
							Log.PUB_INFO.i("inmarket.M2M", logPrefix + "onLocationChanged:Accuracy is " + location.getAccuracy() );
							long locationTaken = System.currentTimeMillis() - startLocationRequestTime;
							if (locationTaken < timeOutSecs * 1000L) {
								Log.PUB_INFO.i("inmarket.M2M", logPrefix + "callback.onLocation - got desired accuracy" );
                                gotLocation.set(true);
                                callback.onLocation(location);
							} else {
								Log.PUB_INFO.i("inmarket.M2M", logPrefix + "Fetch Location is taking longer than,"+timeOutSecs+" seconds" );
							}
							if (locationCallback != null) {
								mFusedLocationClient.removeLocationUpdates(locationCallback)
										.addOnSuccessListener(new OnSuccessListener<Void>() {
											@Override
											public void onSuccess(Void aVoid) {
											Log.PUB_INFO.i("inmarket.M2M", logPrefix + "Success RemovingLocationUpdates ");
										}
									})
										.addOnFailureListener(new OnFailureListener() {
											@Override
											public void onFailure(Exception e) {
												Log.PUB_INFO.i("inmarket.M2M", logPrefix + "Failure RemovingLocationUpdates" + e.getLocalizedMessage());
											}
										});
								locationCallback=null;
								}
							} else {
                            gotLocation.set(false);
							Log.PUB_INFO.i("inmarket.M2M", logPrefix + "Accuracy is " + location.getAccuracy() );
						}
					}
				}
			};

			mFusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.getMainLooper());
	}

	/**
	 * Determines the closest location relative to the user's location
	 *
	 * @return The closest location or null if one doesn't exist
	 */
	public StoreLocation getClosestTo(Context appContext, UserLocation newULocation) {

		synchronized (this) {

			// this may be called before initial location fetch request is made,
			// so use the location given to call this function
			UserLocation lastUserLocation = newULocation;
			List<StoreLocation> locations;

			final String logPrefix = "getClosestTo(context, newUserLocation:" + newULocation + ") - ";

			persistentState.getReadWriteLock().readLock().lock();

			try {
				synchronized (persistentState.getLastNetworkRequestedBatch()) {
					locations = persistentState.getLastNetworkRequestedBatch();
				}
				Log.GEO.d(LOG_TAG, logPrefix + "we have " + locations.size() + " StoreLocations to eval");
				if (locations.size() > 0) {
					StoreLocation closestLocation;
					LocationUtil.sortRelativeTo(locations, lastUserLocation);
					closestLocation = locations.get(0);
					Log.GEO.d(LOG_TAG, logPrefix + "returning StoreLocation:" + closestLocation);
					return closestLocation;
				} else {
					Log.GEO.d(LOG_TAG, logPrefix + "no locations available to evaluate");
				}
			} finally {
				persistentState.getReadWriteLock().readLock().unlock();
			}
			return null;
		}
	}

	/**
	 * Kicks off the refresh of the location data from the server.  If the given location is not accurate
	 * enough, a high accuracy fix is fetched first.
	 */
	public void initiateLocationsFetch(Context appContext, final UserLocation imLocation) {

        // Turn off location fetch if already running.
        if (locationFetchRunning) {
            Log.GEO.w(LOG_TAG, "initiateLocationsFetch() - already running");
            return;
        }

		Log.GEO.v(LOG_TAG, "initiateLocationsFetch() - kicking off a new location refresh");

        // If the context is not available, then we don't really have a means to continue.
        // Returning in that case.
		if (appContext == null) {
            Log.GEO.v(LOG_TAG, "initiateLocationsFetch() - context is null, so returning");
            return;
        }
		Log.GEO.v(LOG_TAG, "initiateLocationsFetch() - context is " + appContext);
        context = appContext;

		// Load geofence configuration
		final GeofenceConfig geofenceConfig = GeofenceConfig.load(appContext);

        // Set the flag the is the main defense against multiple refreshes
        locationFetchRunning = true;
        analyticsManager.fireEvent("location_fetch_started");

		// Resets the running flag in case the fetch never finishes.
        ExecutorUtil.executeNetworkTask(() -> {
            if(locationFetchRunning) {
                Log.GEO.v(LOG_TAG, "locationFetchRunning safety flag reset enacted");
                locationFetchRunning = false;
                analyticsManager.fireEvent("location_fetch_finished");
            }
        }, geofenceConfig.desiredAccuracyTimeout + 30, false);

		final String logPrefix = "initiateLocationsFetch() - " + " - whenWeHaveLocation - ";

		LocationCallback whenWeHaveLocation = (Location location) -> {

			Log.GEO.v(LOG_TAG, logPrefix + "entering");

            if(!LocationUtil.isLocationEnabled(context)) {
                Log.PUB_INFO.e("inmarket.M2M", "LOCATION is Disabled");
            }
            if (location == null && imLocation == null) {
                Log.w(LOG_TAG, logPrefix + "location and _imLocation was null.  Location fetch has failed, finally.  Returning.");
                locationFetchRunning = false;
                analyticsManager.fireEvent("location_fetch_finished");
                return;
            }

            final UserLocation lastKnownLocation;
			if (location == null) {
				Log.w(LOG_TAG, logPrefix + "location was null.  Falling back to passed in location");
				lastKnownLocation = new UserLocation(imLocation);
			} else {
				lastKnownLocation = new UserLocation(location);
			}

            final GetLocationsNetTask getLocationsNetTask = new GetLocationsNetTask(lastKnownLocation);

            getLocationsNetTask.setSuccessListener(()->{

            	locationFetchRunning = false;
                analyticsManager.fireEvent("location_fetch_finished");

				Context storeLocRefreshContext = context;

				// reset retry location count and save the new (succeeded) location
				persistentState.setLocationRefreshRetryCount(-1)
						.setLocationUpdatesFailingToTriggerFetch(0)
						.setLastSuccessfulLocationsRequestedAt(lastKnownLocation)
						.setLastSuccessfulLocationsRequestTime(System.currentTimeMillis())
						.commit();

				if (getLocationsNetTask.locations != null && getLocationsNetTask.locations.size()>0) {

					Log.GEO.v(LOG_TAG, logPrefix + "locations have size " + getLocationsNetTask.locations.size());

					LocationManagerCallbacks.storeLocationsRefreshed(lastKnownLocation, getLocationsNetTask.locations);

					setLastNetworkRequestedBatch( storeLocRefreshContext, getLocationsNetTask.locations );
	                analyticsManager.fireEvent("on_get_locations_net_task_success");
					updateGeofences(lastKnownLocation, getLocationsNetTask.locations);

				} else {
	                analyticsManager.fireEvent("on_get_locations_net_task_bad_data");
	                Log.GEO.v(LOG_TAG, logPrefix + "locations apparently unavailable");
				}

				if (!this.locUpRegHandler.isRegisteredForLocationUpdates()) {
					Log.GEO.v(LOG_TAG, logPrefix + "we are not registered for location updates, so " +
							"STARTING LOCATION SERVICE FROM RECEIVER");

					startService(storeLocRefreshContext.getApplicationContext());
				} else {
					Log.GEO.v(LOG_TAG, logPrefix + "already registered for location updates");
				}
            });

            // On error, retry the fetch while retries remain; otherwise store the failed location.
            getLocationsNetTask.setErrorListener((e)->{
				Log.GEO.v(LOG_TAG, logPrefix + "there was an error in the locations fetch request " + e.toString());

                locationFetchRunning = false;

                analyticsManager.fireEvent("location_fetch_finished");


                // count this failed attempt
                State state = State.singleton();
                state.incrementRetryLocationCount();

                int retryCount = state.getRetryLocationLoc();

                if (retryCount > 0) {
                    ExecutorUtil.executeNetworkTask(getLocationsNetTask, 30, true);

                } else {
	                analyticsManager.fireEvent("on_get_locations_net_task_error");
	                FailedLocLogger.logger(context).addLocation(lastKnownLocation);
                }
            });

            analyticsManager.fireEvent("on_get_locations_net_task");
            // reset retry loc since this would be an initial request
            State.singleton().resetRetryLocationLoc();

            ExecutorUtil.executeNetworkTask(getLocationsNetTask, 0, false);
        };

		// The location update must have been reasonably accurate before we move forward
		if (geofenceConfig.locationRefreshAccuracyCheckEnabled &&
				geofenceConfig.desiredAccuracy > 0 &&
				geofenceConfig.desiredAccuracyTimeout > 0 &&
				imLocation.getAccuracy() > geofenceConfig.desiredAccuracy) {

			Log.GEO.v(LOG_TAG,
					"initiateLocationsFetch() - " + imLocation.getAccuracy() + " accuracy was less than desired " + geofenceConfig.desiredAccuracy +
					", so fetching high accuracy fix ");

			// Issue a getLocation() request to fetch a high accuracy fix for up to N seconds
			getFreshLocation(context,
					geofenceConfig.desiredAccuracyTimeout,
					geofenceConfig.desiredAccuracy,
					(Location gotLocation) -> whenWeHaveLocation.onLocation(gotLocation));
		} else {

			Log.GEO.v(LOG_TAG, "initiateLocationsFetch() - accuracy was fine, so moving forward");
			whenWeHaveLocation.onLocation(imLocation.getLocation());
		}
    }

	/**
	 * Evaluates if user speed is useful for updating location, if it is then
	 * the returns true, otherwise false.  Triggers geofence shutdown if user speed falls outside the
	 * configured limits.
	 *
	 * @return - Indicates whether permitted user speed
	 */
	private boolean evaluateUserSpeed() {

		GeofenceConfig geofenceConfig = GeofenceConfig.load(context);

		final Double lastUserSpeed =
				persistentState.getLastUserSpeed();

		Log.v(LOG_TAG,
				"evaluateUserSpeed() - lastUserSpeed (m/s) = " + lastUserSpeed);

		if ((lastUserSpeed != null)	&& (geofenceConfig.speedBoundsFlags != 0)) {

			Log.v(LOG_TAG,
					"evaluateUserSpeed() - lastUserSpeed (mph) = " + LocationUtil.metersPerSecondToMilesPerHour(lastUserSpeed));

			// 4 = upper, 2 = middle, 1 = lower partition
			int bounds_flag = 0;
			String bounds_flag_str = "not in a partition";
			if (lastUserSpeed >= geofenceConfig.speedBoundsUpper) {
				bounds_flag = 4;
				bounds_flag_str = "in the upper partition";
			} else if (lastUserSpeed <= geofenceConfig.speedBoundsLower) {
				bounds_flag = 1;
				bounds_flag_str = "in the lower partition";
			} else if ((lastUserSpeed > geofenceConfig.speedBoundsLower) &&
					(lastUserSpeed < geofenceConfig.speedBoundsUpper)) {
				bounds_flag = 2;
				bounds_flag_str = "in the middle partition";
			}
			String bounds_str = " lower = " + LocationUtil.metersPerSecondToMilesPerHour(geofenceConfig.speedBoundsLower) +
					" and upper = " + LocationUtil.metersPerSecondToMilesPerHour(geofenceConfig.speedBoundsUpper);

			Log.v(LOG_TAG,
					"evaluateUserSpeed() - the speed " + LocationUtil.metersPerSecondToMilesPerHour(lastUserSpeed) + " mph was " + bounds_flag_str +
							" of the boundaries "+ bounds_str);

			// Shutdown geofencing if the speed is not within our configured bounds
			if ((geofenceConfig.speedBoundsFlags & bounds_flag) == 0) {
				Log.v(LOG_TAG,
						"evaluateUserSpeed() - geofencing is disabled when user speed is " + bounds_flag_str);
				removeAllGeofences(null);
				return false;
			}
			persistentState.setLocationUpdatesFailingToTriggerFetch(0).commit();
            Log.v(LOG_TAG,
					"evaluateUserSpeed() - geofencing is enabled when user speed is " + bounds_flag_str);
		} else {
			Log.v(LOG_TAG, "evaluateUserSpeed() - feature disabled");
		}

		return true;
	}

	/**
	 * Determines if a location update is needed by comparing the
	 * distance of the last successful location update and the current
	 * location, or the time elapsed since it. The location is logged if it
	 * came from a location update site.
	 *
	 * @param location the current location
	 * @param logLocation Only log this if it came from a location update site (i.e. alarm or OS location update)
	 * @return whether a locations refresh should happen
	 */
	public boolean evaluateLocationRefreshRequirement(UserLocation location, boolean logLocation) {

		GeofenceConfig geofenceConfig = GeofenceConfig.load(context);

		long currentTimeMillis = System.currentTimeMillis();
		boolean enoughDistance = false;
		boolean enoughTimePassed = false;
		boolean returnValue = false;

		UserLocation lastUserLocation = null;
		
		final String logPrefix = "evaluateLocationRefreshRequirement(" + location + ") - ";

		this.persistentState.getReadWriteLock().readLock().lock();

		try {

			lastUserLocation = persistentState.getLastSuccessfulLocationsRequestedAt();

			// Do a distance check
			if (lastUserLocation == null) {
				//if this is the first one, then store
				enoughDistance = true;
				Log.GEO.d(LOG_TAG, logPrefix +
						"there is no last successful locations request location, so returning true");
			} else {

				double distanceMeters = LocationUtil.userDistance(location, this.persistentState.getLastSuccessfulLocationsRequestedAt());

				Log.GEO.d(LOG_TAG, logPrefix +
						"distance from previous location " + distanceMeters );

				if (geofenceConfig.minDistanceForLocationUpdate > 0 && geofenceConfig.minDistanceForLocationUpdate < distanceMeters) {
					Log.GEO.d(LOG_TAG, logPrefix +
							"distance from last location " + distanceMeters +
							" is greater than minDistanceForLocationUpdate " + geofenceConfig.minDistanceForLocationUpdate);
					enoughDistance = true;
				}
				// Do a time check
				else if (this.persistentState.getLastSuccessfulLocationsRequestTime() + geofenceConfig.geofenceExpiryInterval * 1000 >= currentTimeMillis) {
					enoughTimePassed = false;
				} else {
					long refreshLastAt = this.persistentState.getLastSuccessfulLocationsRequestTime() + geofenceConfig.geofenceExpiryInterval * 1000;
					Log.GEO.d(LOG_TAG, logPrefix +
							"locations refresh last at " + refreshLastAt + " is greater than now, at " + currentTimeMillis);
					enoughTimePassed = true;
				}
			}
			
			if (logLocation) {
				if (logger != null && location != null) logger.addLocation(location);
			}
			else Log.GEO.d(LOG_TAG, logPrefix + "GOGOGO.  Not Logging as this location already exists.");

			if (locationFetchRunning || ExecutorUtil.isNetworkTaskActive(GetLocationsNetTask.class)) {
                UiUtil.toast(context, logPrefix + "STOPPED.  Last location refresh is still running.");
                Log.GEO.d(LOG_TAG, logPrefix + "STOPPED.  Last location refresh is still running.");
                returnValue = false;
                return returnValue;
            } else {
                Log.GEO.d(LOG_TAG, logPrefix + "GOGOGO.  Last location refresh is NOT running.");
            }

		} finally {
			this.persistentState.getReadWriteLock().readLock().unlock();
		}

		returnValue =  evaluateUserSpeed() && (enoughTimePassed || enoughDistance);

		// Increment the number of time locations updates have been received but have not resulted in the fetch of more locations.
		// This count is reset in the location refresh success handler.
		if (!returnValue) {
			persistentState.setLocationUpdatesFailingToTriggerFetch(
					persistentState.getLocationUpdatesFailingToTriggerFetch()+1);
		}

		return returnValue;
	}

	public void fireLocationChange(UserLocation lastLocation) {
		if(locationUpdatedHandler != null) {
			locationUpdatedHandler.onLocationChange(lastLocation);
		} else {
			Log.GEO.w(LOG_TAG, "fireLocationChange locationUpdatedHandler is null so no location change event was fired");
		}
	}
}
