/*
 * Reads the fused provider's last known location once, without asking for new updates. If a fix
 * exists, it stores it, schedules geocoding and posts a location update event. The job thread
 * waits up to 5 seconds for the success callback. It returns FAILURE only when location permission
 * is missing or the wait is interrupted, and SUCCESS otherwise, even on timeout or a null
 * location.
 */
package com.calmera.location;

import android.Manifest;
import android.location.Location;
import android.util.Log;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobRequest;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnSuccessListener;
import com.calmera.bus.ApplicationBus;
import com.calmera.bus.events.LocationUpdateEvent;
import com.calmera.location.geocode.GeocodeJob;
import com.calmera.permissions.PermissionsHelper;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Job to retrieve the device's last known location and store it for geocoding.
 */
public class LastKnownLocationJob extends Job {

    public static final String TAG = "LastKnownLocationJob";
    private final CountDownLatch jobCompleteLatch = new CountDownLatch(1);

    /**
     * startNow() runs the job at once, and setUpdateCurrent replaces any pending request with this
     * tag.
     */
    public static void scheduleJob() {
        new JobRequest.Builder(TAG)
                .setUpdateCurrent(true)
                .startNow()
                .build()
                .schedule();
    }

    @Override
    protected Result onRunJob(Params params) {
        if (!checkPermission()) {
            Log.e(TAG, "Missing location permissions, cannot access last known location");
            return Result.FAILURE;
        }

        FusedLocationProviderClient client = LocationServices.getFusedLocationProviderClient(getContext());
        // Only success is listened for: if the task fails, the latch is never counted down and the
        // wait ends by its 5 s limit.
        client.getLastLocation().addOnSuccessListener(new OnSuccessListener<Location>() {
            @Override
            public void onSuccess(Location location) {
                Log.i(TAG, "onHandleIntent: Last known location=" + location);
                if (location != null) {
                    new LocationPreferenceStore(getContext()).putLocation(null, location, null);
                    GeocodeJob.scheduleJob();
                    ApplicationBus.postOnMainThread(new LocationUpdateEvent());
                }
                jobCompleteLatch.countDown();
            }
        });

        // The result of await is ignored, so a timeout still returns SUCCESS.
        try {
            // Wait for job to complete
            jobCompleteLatch.await(5000, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            return Result.FAILURE;
        }
        return Result.SUCCESS;
    }

    /**
     * Either fine or coarse permission is enough for getLastLocation.
     */
    private boolean checkPermission() {
        return PermissionsHelper.isGranted(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) ||
                PermissionsHelper.isGranted(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION);
    }
}
