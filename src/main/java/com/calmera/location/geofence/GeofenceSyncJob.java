/*
 * Background job that syncs zones from the server and, only if that succeeds, removes every
 * geofence registered under its broadcast PendingIntent and then registers the stored ones again.
 * The geofencing calls finish asynchronously, so onRunJob blocks on a one-count latch. complete()
 * or reschedule() sets the result and then releases the latch. A cancel also releases it, with
 * SUCCESS. The wait is capped at five minutes, after which the job returns whatever result was
 * last set: FAILURE if no callback has fired. Registered geofences deliver their transitions to
 * GeofenceTransitionService through the same PendingIntent.
 */
package com.calmera.location.geofence;

import android.Manifest;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.format.DateUtils;
import android.util.Log;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobRequest;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingClient;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.calmera.application.MainApplication;
import com.calmera.db.GeofenceDataSource;
import com.calmera.permissions.PermissionsHelper;
import com.calmera.settings.KeyRingSettings;
import com.calmera.syncer.ZoneSyncer;
import com.calmera.utilities.AppConstants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Syncs the zones and replaces the geofences registered on the device with the stored ones.
 */
public class GeofenceSyncJob extends Job {

    public static final String TAG = "GeofenceSyncJob";

    private GeofencingClient mGeofencingClient;
    /**
     * The first complete() or reschedule() ends the wait in onRunJob; later count-downs have no
     * further effect on the latch.
     */
    private final CountDownLatch jobCompleteLatch = new CountDownLatch(1);
    /**
     * Read once the latch opens or the wait times out, so it keeps the FAILURE default only when
     * neither outcome arrived in time.
     */
    private Job.Result mResult = Job.Result.FAILURE;

    @Override
    protected Job.Result onRunJob(Params params) {
        mGeofencingClient = LocationServices.getGeofencingClient(getContext());

        // The zone sync runs on the job's own thread and finishes before any geofence call, so the
        // removal below only starts after the zones are stored.
        boolean synced = new ZoneSyncer(getContext()).sync();

        // Only add geofences when we know the data was allowed to sync.
        // Worst case, we'll reuse the existing geofences if the sync
        // fails
        if(synced) {
            //Remove all existing and pending intents. Recreate when successful.
            mGeofencingClient.removeGeofences(getPendingIntent())
                    .addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                            addGeofences();
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            String logMessage = String.format(Locale.getDefault(), "Failed removing geofences: %s", e.getMessage());
                            AppConstants.log(logMessage, getContext());
                            Log.e(TAG, logMessage);
                            reschedule();
                        }
                    });
        } else {
            reschedule();
        }

        // Wait for the asynchronous geofence calls to finish
        try {
            // 5 * MINUTE_IN_MILLIS is 300000 ms. The await result is ignored, so a timeout falls
            // through to return the current mResult. An interrupt restores the thread's flag and
            // does the same.
            jobCompleteLatch.await(5 * DateUtils.MINUTE_IN_MILLIS, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }

        return mResult;
    }

    @Override
    protected void onCancel() {
        // Releases the latch so onRunJob stops waiting and reports SUCCESS.
        complete();
    }

    /**
     * Schedules a sync of the geofences with the device.
     */
    public static void scheduleJob() {
        // setUpdateCurrent(true) under the same TAG replaces a pending request instead of queueing
        // a second one. The job runs between 1 s and 5 min from now on a connected network. A
        // RESCHEDULE result backs off exponentially, starting at 5 minutes.
        new JobRequest.Builder(TAG)
                .setRequiredNetworkType(JobRequest.NetworkType.CONNECTED)
                .setRequirementsEnforced(true)
                .setUpdateCurrent(true)
                .setExecutionWindow(1000, 5 * DateUtils.MINUTE_IN_MILLIS)
                .setBackoffCriteria(5 * DateUtils.MINUTE_IN_MILLIS,
                        JobRequest.BackoffPolicy.EXPONENTIAL)
                .build()
                .schedule();
    }

    private void reschedule() {
        // The result is set before the count-down, so onRunJob never reads a stale value once it
        // wakes.
        mResult = Result.RESCHEDULE;
        jobCompleteLatch.countDown();
    }

    private void complete() {
        mResult = Result.SUCCESS;
        jobCompleteLatch.countDown();
    }

    /**
     * Registers all the stored geofences with the device.
     */
    private void addGeofences() {
        // The removal has already happened at this point, so with geofences disabled the device
        // ends with none registered and the job still counts as a success.
        if (!KeyRingSettings.areGeofencesEnabled(getContext())) {
            complete();
            return;
        }

        final List<String> requestIds = new ArrayList<>();
        List<Geofence> geofences = new ArrayList<>();

        GeofenceDataSource geofenceDataSource = new GeofenceDataSource(getContext());

        try {
            // requestIds is filled in step with geofences and is used only for the log messages.
            // The finally block closes the data source even if a conversion throws.
            for (com.calmera.db.entities.Geofence geofence : geofenceDataSource.getAll()) {
                geofences.add(toAndroidGeofence(geofence));
                requestIds.add(geofence.getRequestId());
            }
        } finally {
            geofenceDataSource.close();
        }

        // An empty store leaves the device with no geofences after the removal and ends the job as
        // a success.
        if (geofences.size() == 0) {
            complete();
            return;
        }

        // Both initial triggers are requested, but each geofence watches only one transition. A
        // zone (EXIT only) the device is already outside fires an exit as soon as it is added, and
        // a hotspot (ENTER only) the device is already inside fires an enter.
        final GeofencingRequest geofencingRequest = new GeofencingRequest.Builder()
                .addGeofences(geofences)
                .setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_ENTER |
                        GeofencingRequest.INITIAL_TRIGGER_EXIT)
                .build();

        final Context context = getContext();

        // Without fine location permission, nothing is registered and the job still succeeds, so
        // it is not retried until scheduled again.
        if (!PermissionsHelper.isGranted(context, Manifest.permission.ACCESS_FINE_LOCATION)) {
            complete();
            return;
        }

        mGeofencingClient.addGeofences(geofencingRequest, getPendingIntent())
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        String logMessage = String.format("Successfully added geofences: %s", Arrays.toString(requestIds.toArray()));
                        AppConstants.log(logMessage, getContext());
                        Log.d(TAG, logMessage);
                        complete();
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        String logMessage = String.format("Failed adding geofences: %s\n%s ", Arrays.toString(requestIds.toArray()), e.getMessage());
                        AppConstants.log(logMessage, getContext());
                        Log.d(TAG, logMessage);
                        reschedule();
                    }
                });
    }

    /**
     * Converts the DB Geofence to an Android Geofence.
     */
    private Geofence toAndroidGeofence(com.calmera.db.entities.Geofence geofence) {
        Geofence.Builder builder = new Geofence.Builder();

        builder.setRequestId(geofence.getRequestId());

        // Zones report only leaving and every other geofence reports only entering;
        // GeofenceTransitionService relies on this split to act on zone exits and hotspot entries.
        int transitionTypes = (geofence.isZone()) ?
                Geofence.GEOFENCE_TRANSITION_EXIT : Geofence.GEOFENCE_TRANSITION_ENTER;

        builder.setTransitionTypes(transitionTypes);
        builder.setCircularRegion(geofence.getLatitude(), geofence.getLongitude(), geofence.getRadius());
        builder.setExpirationDuration(Geofence.NEVER_EXPIRE);

        return builder.build();
    }


    private PendingIntent getPendingIntent() {
        Intent intent = new Intent(getContext(), GeofenceTransitionService.class);
        intent.setAction(GeofenceTransitionService.ACTION_PROCESS_GEOFENCE_UPDATES);

        // Request code 0 with FLAG_UPDATE_CURRENT yields the same PendingIntent on every call,
        // which lets removeGeofences clear what an earlier run added. FLAG_MUTABLE lets Play
        // services fill in the event extras.
        return PendingIntent.getBroadcast(MainApplication.getContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
    }
}
