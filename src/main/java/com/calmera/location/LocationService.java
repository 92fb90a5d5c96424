/*
 * Runs a single-shot location fix. Each start either joins a fix already running or acquires a
 * wake lock, connects a Google Play services client and starts a LocationRequestManager. Fixes
 * more accurate than the best so far are saved to LocationPreferenceStore, announced on the
 * application bus and passed to GeocoderService. Reaching 100 metres, a timeout, or a connection
 * or request failure all end in complete(). complete() starts GeofenceSyncService when any fix was
 * found, schedules an escalating retry through RetryManager unless the fix met the target, then
 * releases the wake lock, disconnects and stops the service.
 */
package com.calmera.location;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.PowerManager;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.text.format.DateUtils;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.calmera.bus.ApplicationBus;
import com.calmera.bus.events.LocationUpdateEvent;
import com.calmera.utilities.AppConstants;
import com.calmera.utilities.DeferredFlurryAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocationService extends Service {
    private static final String WAKE_LOCK_TAG = "com.calmera.location.LocationService";
    /**
     * Ten minutes, longer than the five-minute request timeout, so the lock normally outlasts the
     * request and is released by complete().
     */
    private static final long WAKE_LOCK_TIMEOUT = 600000L;

    /**
     * Target accuracy radius in metres. A fix at or under it ends the request early and counts as
     * success for retry purposes.
     */
    private static final long LOCATION_DESIRED_ACCURACY = 100L;

    /**
     * Retry delays in milliseconds, in ascending order: 5 minutes, 1 hour, 12 hours and 1 day.
     * RetryManager steps through them in turn, and the largest, 86400000, still fits in an int.
     */
    private final static List<Integer> mRetryIntervals = new ArrayList<>();

    static {
        mRetryIntervals.add((int) (DateUtils.MINUTE_IN_MILLIS * 5));
        mRetryIntervals.add((int) DateUtils.HOUR_IN_MILLIS);
        mRetryIntervals.add((int) (DateUtils.HOUR_IN_MILLIS * 12));
        mRetryIntervals.add((int) DateUtils.DAY_IN_MILLIS);
    }

    private Handler mHandler;
    private PowerManager.WakeLock mWakeLock;

    /**
     * Set on the first start of this instance. Later starts while it is set only complete their
     * wakeful intent and let the running request continue.
     */
    private boolean mActive;

    private GoogleApiClient mClient;

    /**
     * Most accurate fix of the current run. It is cleared when a run begins and read by complete()
     * to choose between retry and reset.
     */
    private Location mBestLocation;

    public static void startService(Context context) {
        Intent intent = new Intent(context, LocationService.class);
        context.startService(intent);
    }

    /**
     * Reads the last persisted location and address from LocationPreferenceStore without starting
     * a request.
     */
    public static LocationData getCachedLocationData(Context context) {
        LocationPreferenceStore locationPreferenceStore = new LocationPreferenceStore(context);
        return new LocationData(locationPreferenceStore.getLocation(), locationPreferenceStore.getAddress());
    }

    private void onClientConnected() {
        LocationRequestManager.LocationRequestListener locationRequestListener =
                new LocationRequestManager.LocationRequestListener() {
                    @Override
                    public void onLocationChanged(LocationRequestManager requestManager,
                                                  Location location) {
                        // A null fix is logged as zeros but is never kept as the best location.
                        double latitude = location != null ? location.getLatitude() : 0;
                        double longitude = location != null ? location.getLongitude() : 0;
                        float accuracy = location != null ? location.getAccuracy() : 0;
                        String msg = String.format("LocationListener.onLocationChanged lat: %f lon: %f accuracy: %f timestamp: %d",
                                latitude, longitude, accuracy, System.currentTimeMillis());
                        AppConstants.log(msg, LocationService.this);

                        Map<String, String> eventParams = new HashMap<>();
                        // Accuracy is cast to int, so 87.6 m is reported as 87.
                        eventParams.put("accuracy", String.valueOf((int) accuracy));
                        DeferredFlurryAgent.logEvent(LocationService.this, "location_request_success", eventParams);

                        // Accuracy is a radius, so smaller is better. With fixes of 250 m and then
                        // 80 m, the second replaces the first, and a later 300 m fix is ignored.
                        if ((location != null) && (mBestLocation == null ||
                                mBestLocation.getAccuracy() > location.getAccuracy())) {
                            mBestLocation = location;

                            LocationPreferenceStore locationPreferenceStore =
                                    new LocationPreferenceStore(LocationService.this);

                            // Stored at once so getCachedLocationData sees each improvement even
                            // if the run later fails.
                            locationPreferenceStore.putLocation(null,
                                    mBestLocation, null);

                            notifyUpdatedLocation();

                            Intent geocoderIntent = new Intent(LocationService.this,
                                    GeocoderService.class);

                            // A geocoder run starts for every improved fix, not only the final
                            // one.
                            WakefulServiceLauncher.startWakefulService(LocationService.this,
                                    geocoderIntent);

                            // With the 80 m fix from the example, 80 <= 100, so updates stop and
                            // complete() schedules no retry.
                            if (mBestLocation.getAccuracy() <= LOCATION_DESIRED_ACCURACY) {
                                requestManager.cancelRequest();
                                complete();
                            }
                        }
                    }

                    @Override
                    public void onRequestTimeout() {
                        String msg = String.format("LocationService timed out waiting for accurate location");
                        AppConstants.log(msg, LocationService.this);

                        Log.d("KR", msg);

                        DeferredFlurryAgent.logEvent(LocationService.this, "location_request_timeout");

                        // Any earlier fix still counts: complete() syncs geofences with it, but it
                        // missed the target, so a retry is scheduled.
                        complete();
                    }

                    @Override
                    public void onRequestError(int status) {
                        String msg = String.format("LocationService failed starting request: " + status);
                        AppConstants.log(msg, LocationService.this);

                        Log.d("KR", msg);

                        Map<String, String> eventParams = new HashMap<>();
                        eventParams.put("result", String.valueOf(status));
                        DeferredFlurryAgent.logEvent(LocationService.this, "location_request_error", eventParams);

                        complete();
                    }
                };

        LocationRequestManager manager = new LocationRequestManager(mClient, mHandler, locationRequestListener);
        manager.startRequest();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Built on each start with the shared intervals under the LOCATION_SERVICE request code.
        RetryManager retryManager = new RetryManager(this, mRetryIntervals, getClass(), RetryManagerRequestCode.LOCATION_SERVICE);

        // A start that did not come from a retry alarm clears the retry progress and any pending
        // alarm, so the backoff begins again at five minutes.
        if (!intent.getBooleanExtra(RetryManager.EXTRA_RETRY_ATTEMPT, false)) {
            retryManager.reset();
        }

        if (mActive) {
            // The caller's wakeful lock is released at once; the fix already under way serves this
            // start too.
            WakefulBroadcastReceiver.completeWakefulIntent(intent);
        } else {
            PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);

            mWakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, WAKE_LOCK_TAG);
            // This service's own lock takes over from the launcher's, which is released at the end
            // of this branch, keeping the CPU awake across the asynchronous connect and request.
            mWakeLock.acquire(WAKE_LOCK_TIMEOUT);

            mActive = true;
            mBestLocation = null;

            GoogleApiClient.ConnectionCallbacks connectionCallbacks =
                    new GoogleApiClient.ConnectionCallbacks() {
                        @Override
                        public void onConnected(Bundle bundle) {
                            Map<String, String> params = new HashMap<>();
                            params.put("result", String.valueOf(ConnectionResult.SUCCESS));
                            DeferredFlurryAgent.logEvent(LocationService.this, "google_play_connect", params);

                            onClientConnected();
                        }

                        @Override
                        public void onConnectionSuspended(int cause) {
                            Map<String, String> params = new HashMap<>();
                            params.put("cause", String.valueOf(cause));
                            DeferredFlurryAgent.logEvent(LocationService.this, "google_play_suspended", params);

                            // A suspended connection ends the run instead of waiting to reconnect.
                            complete();
                        }
                    };

            GoogleApiClient.OnConnectionFailedListener connectionFailedListener =
                    new GoogleApiClient.OnConnectionFailedListener() {
                        @Override
                        public void onConnectionFailed(ConnectionResult connectionResult) {
                            Map<String, String> params = new HashMap<>();
                            params.put("result", String.valueOf(connectionResult.getErrorCode()));
                            // Logged under the same event name as a successful connect and told
                            // apart by the result code.
                            DeferredFlurryAgent.logEvent(LocationService.this, "google_play_connect", params);

                            complete();
                        }
                    };

            mClient = new GoogleApiClient.Builder(getApplicationContext())
                    .addApi(LocationServices.API)
                    .addConnectionCallbacks(connectionCallbacks)
                    .addOnConnectionFailedListener(connectionFailedListener)
                    .build();
            mClient.connect();

            WakefulBroadcastReceiver.completeWakefulIntent(intent);
        }

        // If the process is killed mid-run, the system does not recreate the service on its own.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Main-looper handler, so the request timeout and bus posts run on the main thread.
        mHandler = new Handler(Looper.getMainLooper());
    }

    private void notifyUpdatedLocation() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                LocationUpdateEvent event = new LocationUpdateEvent();
                ApplicationBus.getBus().post(event);
            }
        });
    }

    private void complete() {
        // The client is nulled at the end, so a second call after the run has finished returns
        // here without scheduling or releasing twice.
        if (mClient == null) {
            return;
        }

        RetryManager retryManager = new RetryManager(this, mRetryIntervals, getClass(), RetryManagerRequestCode.LOCATION_SERVICE);

        // Geofence sync runs with whatever fix was found, even one worse than 100 m.
        if (mBestLocation != null) {
            WakefulServiceLauncher.startWakefulService(this,
                    new Intent(this, GeofenceSyncService.class));
        }

        // Example: no fix, or a best fix of 250 m, schedules the next backoff step; a 60 m fix
        // resets the backoff and cancels any pending retry alarm.
        if ((mBestLocation == null) || mBestLocation.getAccuracy() > LOCATION_DESIRED_ACCURACY) {
            retryManager.scheduleRetry();
        } else {
            retryManager.reset();
        }

        if (mWakeLock != null) {
            mWakeLock.release();
            mWakeLock = null;
        }

        mClient.disconnect();
        mClient = null;

        stopSelf();
    }

    public static class LocationData {
        private final Location mLocation;
        private final Address mAddress;

        LocationData(Location location, Address address) {
            mLocation = location;
            mAddress = address;
        }

        public Address getAddress() {
            return mAddress;
        }

        public Location getLocation() {
            return mLocation;
        }
    }
}
