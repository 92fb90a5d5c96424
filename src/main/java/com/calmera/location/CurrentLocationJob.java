/*
 * Runs a background job that asks the fused location provider for high-accuracy updates, keeps the
 * most accurate fix seen, and ends when a fix within 100 m arrives or five minutes pass. onRunJob
 * blocks its worker thread on a one-shot latch, while the location callback, the timeout runnable
 * and the request failure listener run on the main looper. These end the wait through complete()
 * or reschedule(), which set mResult before counting down. Each improved fix is stored, announced
 * on the bus and triggers geocoding, and finishing schedules a geofence sync. Static helpers
 * schedule the job only when the cached location is missing or stale.
 */
package com.calmera.location;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.evernote.android.job.Job;
import com.evernote.android.job.JobRequest;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnFailureListener;
import com.calmera.bus.ApplicationBus;
import com.calmera.bus.events.LocationUpdateEvent;
import com.calmera.location.geocode.GeocodeJob;
import com.calmera.location.geofence.GeofenceSyncJob;
import com.calmera.utilities.AppConstants;
import com.calmera.utilities.DeferredFlurryAgent;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

public class CurrentLocationJob extends Job {

    public static final String TAG = "CurrentLocationJob";
    /**
     * Compared against Location.getAccuracy(), which is in meters, so any fix of 100 m or better
     * ends the job.
     */
    private static final long LOCATION_DESIRED_ACCURACY = 100;
    /**
     * 5 * 60 * 1000 = 300000 ms (5 minutes). This is used as the update timeout,
     * the staleness limit, the execution window end and the initial backoff.
     */
    private static final long LOCATION_UPDATE_TIMEOUT = 5 * 60 * 1000;

    /**
     * One-shot gate: the first countDown() from complete() or reschedule() releases onRunJob, and
     * later countdowns have no effect.
     */
    private final CountDownLatch jobCompleteLatch = new CountDownLatch(1);
    private Handler mHandler;
    /**
     * Written only from the location callback, which runs on the main looper, so it is the best
     * fix of this run only.
     */
    private Location mBestLocation = null;
    private FusedLocationProviderClient mClient;
    /**
     * Stays FAILURE if the request throws SecurityException or the latch wait is interrupted
     * before any outcome is set.
     */
    private Result mResult = Result.FAILURE;

    /**
     * Callbacks arrive on the looper passed to requestLocationUpdates, here the main looper rather
     * than the blocked job thread.
     */
    private final LocationCallback mLocationListener = new LocationCallback() {
        @Override
        public void onLocationAvailability(LocationAvailability locationAvailability) {

        }

        @Override
        public void onLocationResult(LocationResult locationResult) {
            // getLastLocation() can return null, and onLocationChanged handles that case.
            onLocationChanged(locationResult.getLastLocation());
        }
    };

    /**
     * Stops the updates before reporting the timeout, so the job is rescheduled with whatever best
     * fix it has.
     */
    private final Runnable onTimeout = new Runnable() {
        @Override
        public void run() {
            mClient.removeLocationUpdates(mLocationListener);
            onRequestTimeout();
        }
    };

    @Override
    protected Job.Result onRunJob(Job.Params params) {
        // The callbacks need a looper that is not blocked, because this job thread sits on the
        // latch until a result is set.
        mHandler = new Handler(Looper.getMainLooper());
        // The timeout is posted before updates are requested, so a request that never yields an
        // accurate fix still releases the latch after 5 minutes.
        mHandler.postDelayed(onTimeout, LOCATION_UPDATE_TIMEOUT);

        mClient = LocationServices.getFusedLocationProviderClient(getContext());
        LocationRequest request = LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        try {
            // A failed request cancels the pending timeout so that reschedule() runs once, from
            // onRequestError.
            mClient.requestLocationUpdates(request, mLocationListener, mHandler.getLooper())
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            mHandler.removeCallbacks(onTimeout);
                            onRequestError(e);
                        }
                    });

            // Returns on countdown, which the timeout runnable guarantees. On interrupt, whatever
            // mResult holds is returned.
            try {
                // Wait for job to complete
                jobCompleteLatch.await();
            } catch (InterruptedException e) {
                // Ignored
            }

        } catch (SecurityException e) {
            Crashlytics.logException(e);
            Log.e(TAG, "FusedLocationProviderClient.requestLocationUpdates failed", e);
        }
        // RESCHEDULE makes the job library retry with the exponential backoff set in scheduleJob.
        return mResult;
    }

    /**
     * Example: a cached fix 360000 ms old exceeds 300000, so the job is scheduled, while one
     * 240000 ms old leaves things as they are.
     */
    public static void requestLocationUpdate(Context context) {
        LocationData data = getCachedLocationData(context);
        Location location = data.getLocation();
        if (location == null || System.currentTimeMillis() - location.getTime() > LOCATION_UPDATE_TIMEOUT) {
            scheduleJob();
        }
    }

    public static LocationData getCachedLocationData(Context context) {
        LocationPreferenceStore preferenceStore = new LocationPreferenceStore(context);
        return new LocationData(preferenceStore.getLocation(), preferenceStore.getAddress());
    }

    /**
     * setUpdateCurrent replaces any pending request with this tag, so repeated calls keep only
     * one. The job needs a network and runs within 1 s to 5 min.
     */
    public static void scheduleJob() {
        new JobRequest.Builder(TAG)
                .setRequiredNetworkType(JobRequest.NetworkType.CONNECTED)
                .setRequirementsEnforced(true)
                .setUpdateCurrent(true)
                .setExecutionWindow(1000, LOCATION_UPDATE_TIMEOUT)
                .setBackoffCriteria(LOCATION_UPDATE_TIMEOUT, JobRequest.BackoffPolicy.EXPONENTIAL)
                .build()
                .schedule();
    }

    /**
     * Geofences are synced only if this run accepted at least one fix.
     */
    private void reschedule() {
        if (mBestLocation != null) {
            GeofenceSyncJob.scheduleJob();
        }
        mResult = Result.RESCHEDULE;
        jobCompleteLatch.countDown();
    }

    /**
     * Only reached after a fix within the desired accuracy, so the geofence sync always has a
     * location.
     */
    private void complete() {
        GeofenceSyncJob.scheduleJob();
        mResult = Result.SUCCESS;
        jobCompleteLatch.countDown();
    }

    /**
     * Example: a first fix of 250 m is stored but the wait goes on. A later 80 m fix replaces it
     * because 250 > 80, and since 80 <= 100 the job completes. A fix no better than the current
     * best is ignored.
     */
    private void onLocationChanged(Location location) {
        final double lat = location != null ? location.getLatitude() : 0;
        final double lon = location != null ? location.getLongitude() : 0;
        final float  acc = location != null ? location.getAccuracy()  : 0;
        AppConstants.log(String.format(Locale.getDefault(),
                "LocationListener.onLocationChanged lat: %f lon: %f accuracy: %f timestamp: %d",
                lat, lon, acc, System.currentTimeMillis()), getContext());
        Map<String, String> params = new HashMap<>();
        // Logged on every callback, and a null location reports accuracy "0".
        params.put("accuracy", String.valueOf((int) acc));
        DeferredFlurryAgent.logEvent(getContext(), "location_request_success", params);

        if (location != null &&
                (mBestLocation == null || mBestLocation.getAccuracy() > location.getAccuracy())) {
            mBestLocation = location;
            LocationPreferenceStore preferenceStore = new LocationPreferenceStore(getContext());
            // Stored at once, so a later timeout still leaves the best fix seen.
            preferenceStore.putLocation(null, mBestLocation, null);

            notifyUpdatedLocation();
            GeocodeJob.scheduleJob();

            if (mBestLocation.getAccuracy() <= LOCATION_DESIRED_ACCURACY) {
                // Cancels the timeout and the updates before completing, so neither can call
                // reschedule() afterwards.
                cancelRequest();
                complete();
            }
        }
    }

    private void onRequestTimeout() {
        for (String message : new String[] {
            "CurrentLocationJob timed out waiting for accurate location",
        }) {
            AppConstants.log(message, getContext());
            Log.d(TAG, message);
        }

        DeferredFlurryAgent.logEvent(getContext(), "location_request_timeout");
        reschedule();
    }

    /**
     * getMessage() may be null: it prints as "null" in the message, and String.valueOf keeps the
     * map value non-null.
     */
    private void onRequestError(Exception e) {
        final String message = "CurrentLocationJob failed starting request: " + e.getMessage();
        AppConstants.log(message, getContext());
        Log.d(TAG, message);

        Map<String, String> params = new HashMap<>();
        params.put("result", String.valueOf(e.getMessage()));
        DeferredFlurryAgent.logEvent(getContext(), "location_request_error", params);
        reschedule();
    }

    private void cancelRequest() {
        mHandler.removeCallbacks(onTimeout);
        mClient.removeLocationUpdates(mLocationListener);
    }

    /**
     * Posted rather than sent inline, so bus subscribers run after the current callback returns.
     */
    private void notifyUpdatedLocation() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                ApplicationBus.getBus().post(new LocationUpdateEvent());
            }
        });
    }
}
