/*
 * Runs as a started service that syncs zones through ZoneSyncer and then replaces the geofences
 * registered with Google Play services by those stored in the local database. Each sync goes
 * through a callback chain: ZoneSyncTask, then a GoogleApiClient connection, removal of every
 * geofence tied to this service's PendingIntent, and re-adding from GeofenceDataSource. Every
 * branch ends in complete(), which hands control back to startNext. The mPending and mActive flags
 * let one sync run at a time, and a start request that arrives mid-sync runs once the current sync
 * ends. When the service is idle with nothing pending, it schedules a retry after any failure or
 * resets the retry state, releases its wake lock and stops.
 */
package com.calmera.location;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingApi;
import com.google.android.gms.location.LocationServices;
import com.calmera.db.GeofenceDataSource;
import com.calmera.settings.KeyRingSettings;
import com.calmera.syncer.ZoneSyncer;
import com.calmera.utilities.AppConstants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GeofenceSyncService extends Service {

    private static final String WAKE_LOCK_TAG = GeofenceSyncService.class.getName();
    private GoogleApiClient mClient;
    /**
     * Set by every start command and cleared when a sync begins, so several requests made during
     * one sync lead to only one more sync.
     */
    private boolean mPending; // True if a sync is pending.
    private boolean mActive; // True if a sync is in progress.
    /**
     * Cleared at the start of each sync, so it reflects only the most recent sync when startNext
     * decides on a retry.
     */
    private boolean mScheduleRetry; // True if a failure occurred in the current sync operation
    private PowerManager.WakeLock mWakeLock;
    private Handler mHandler;
    private static final long WAKE_LOCK_TIMEOUT = 10 * 60 * 1000; // 10 minutes
    /**
     * Delays handed to RetryManager after a failed sync.
     */
    private static final List<Integer> mRetryIntervals = new ArrayList<Integer>();

    static {
        mRetryIntervals.add(5 * 60 * 1000); // 5 minutes
        mRetryIntervals.add(60 * 60 * 1000); // 1 hour
        mRetryIntervals.add(12 * 60 * 60 * 1000); // 12 hours
        mRetryIntervals.add(24 * 60 * 60 * 1000); // 1 day
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The main-thread Handler lets complete() update the flags on the main thread whichever
        // thread its callback arrived on.
        mHandler = new Handler();
    }

    public static void startService(Context context) {
        Intent intent = new Intent(context, GeofenceSyncService.class);
        context.startService(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        RetryManager retryManager = new RetryManager(this, mRetryIntervals, getClass(), 3);
        // An intent flagged RETRY_ATTEMPT leaves the retry state as it is, and any other intent
        // resets it.
        if (!intent.getBooleanExtra("RETRY_ATTEMPT", false)) {
            retryManager.reset();
        }

        // Marks a request and tries to start it; if a sync is already running, the request waits
        // until complete() calls startNext again.
        mPending = true;
        startNext();

        // Both launch paths are completed so that whichever one started the service releases its
        // wake lock; the service takes its own lock in startNext.
        WakefulBroadcastReceiver.completeWakefulIntent(intent);
        WakefulServiceLauncher.completeWakefulIntent(intent);
        // With START_REDELIVER_INTENT, the system restarts the service and delivers the last
        // intent again if the process is killed before the service stops.
        return START_REDELIVER_INTENT;
    }

    /**
     * There are three cases: pending and idle starts a sync; idle with nothing pending finishes
     * the service; while a sync is active it does nothing and leaves the pending flag for
     * complete() to pick up.
     */
    private void startNext() {

        if (mPending && !mActive) {

            mActive = true;
            mPending = false;
            mScheduleRetry = false;

            // The lock is created only once, so back-to-back syncs reuse it until the final stop
            // releases it.
            if (mWakeLock == null) {
                PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
                mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, WAKE_LOCK_TAG);
                mWakeLock.acquire(WAKE_LOCK_TIMEOUT);
            }

            // The thread-pool executor keeps the network sync from queuing behind other AsyncTasks
            // on the default serial executor.
            new ZoneSyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        else if (!mPending && !mActive) {

            RetryManager retryManager = new RetryManager(this, mRetryIntervals, getClass(), RetryManagerRequestCode.GEOFENCE_SERVICE);

            // After a failed sync a retry is scheduled; after a successful one the retry state is
            // reset.
            if (mScheduleRetry) {
                retryManager.scheduleRetry();
            }
            else {
                retryManager.reset();
            }

            if (mWakeLock != null) {
                if (mWakeLock.isHeld()) {
                    mWakeLock.release();
                }
                mWakeLock = null;
            }

            // The service stops only once no sync is active or pending.
            stopSelf();
        }
    }

    /**
     * The sync runs on a background thread, and onPostExecute continues on the main thread, moving
     * to registration on success or ending the sync with a retry on failure.
     */
    private class ZoneSyncTask extends AsyncTask<Void,Void,Boolean> {

        @Override
        protected Boolean doInBackground(Void... params) {

            ZoneSyncer syncer = new ZoneSyncer(GeofenceSyncService.this);
            return syncer.sync();
        }

        @Override
        protected void onPostExecute(Boolean syncSuccess) {

            if (syncSuccess) {
                startConnect();
            } else {
                mScheduleRetry = true;
                complete();
            }
        }
    }

    /**
     * Disconnects and drops the client so the next sync builds a fresh one, then marks the service
     * idle and lets startNext either run a waiting request or shut down.
     */
    private void complete() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mClient != null) {
                    mClient.disconnect();
                    mClient = null;
                }
                mActive = false;
                startNext();
            }
        });
    }

    /**
     * A new client is built for each sync, and a suspended or failed connection counts as a failed
     * sync.
     */
    private void startConnect() {
        GoogleApiClient.ConnectionCallbacks connectionCallbacks = new GoogleApiClient.ConnectionCallbacks() {
            @Override
            public void onConnected(Bundle connectionHint) {
                onClientConnected();
            }

            @Override
            public void onConnectionSuspended(int cause) {
                mScheduleRetry = true;
                complete();
            }
        };

        GoogleApiClient.OnConnectionFailedListener onConnectionFailedListener = new GoogleApiClient.OnConnectionFailedListener() {
            @Override
            public void onConnectionFailed(ConnectionResult result) {
                mScheduleRetry = true;
                complete();
            }
        };

        mClient = new GoogleApiClient.Builder(getApplicationContext())
                .addApi(LocationServices.API)
                .addConnectionCallbacks(connectionCallbacks)
                .addOnConnectionFailedListener(onConnectionFailedListener)
                .build();

        mClient.connect();
    }

    /**
     * All geofences tied to getPendingIntent are removed before any are added, so geofences
     * deleted from the database do not stay registered. A null API, a null PendingResult or an
     * exception while setting the callback each ends the sync with a retry.
     */
    private void onClientConnected() {
        GeofencingApi geofencingApi = LocationServices.GeofencingApi;
        if (geofencingApi == null) {
            Crashlytics.logException(new Exception("GeofencingApi is null"));
            mScheduleRetry = true;
            complete();
        } else {
            PendingResult<Status> result = geofencingApi.removeGeofences(mClient, getPendingIntent());
            if (result == null) {
                Crashlytics.logException(new Exception("removeGeofences returned a null PendingResult"));
                mScheduleRetry = true;
                complete();
            } else {
                try {
                    result.setResultCallback(new ResultCallback<Status>() {
                        @Override
                        public void onResult(Status status) {

                            if (status.isSuccess()) {
                                addGeofences();
                            } else {

                                String message = String.format("Failed removing geofences: %d %s", status.getStatusCode(), status.getStatusMessage());
                                AppConstants.log(message, GeofenceSyncService.this);
                                Log.e("KR", message);

                                mScheduleRetry = true;
                                complete();
                            }
                        }
                    });
                } catch (NullPointerException e) {
                    Crashlytics.logException(e);
                    mScheduleRetry = true;
                    complete();
                }
            }
        }
    }


    private void addGeofences() {

        // The removal has already happened, so turning geofences off leaves none registered; this
        // ends the sync without scheduling a retry.
        if (!KeyRingSettings.areGeofencesEnabled(this)) {
            Log.d("KR-DEV", "Geofences are disabled. (GeofenceSyncService.addGeofences)");
            complete();
            return;
        }

        final List<String> requestIds = new ArrayList<String>();
        final List<Geofence> geofences = new ArrayList<Geofence>();

        GeofenceDataSource dataSource = new GeofenceDataSource(this);
        try {
            // requestIds follows the same order as geofences and is used only in the log message.
            for (com.calmera.db.entities.Geofence dbGeofence : dataSource.getAll()) {
                geofences.add(toGeofence(dbGeofence));
                requestIds.add(dbGeofence.getRequestId());
            }
        } finally {
            dataSource.close();
        }

        // An empty table leaves nothing registered and ends the sync without a retry.
        if (geofences.size() == 0) {
            complete();
        } else {
            GeofencingApi geofencingApi = LocationServices.GeofencingApi;
            geofencingApi.addGeofences(mClient, geofences, getPendingIntent()).setResultCallback(new ResultCallback<Status>() {
                @Override
                public void onResult(Status status) {

                    String message;
                    if (status.isSuccess()) {
                        message = String.format("Successfully added geofences: %s", Arrays.toString(requestIds.toArray()));
                    } else {
                        // Only a failed add marks a retry, but both outcomes end the sync through
                        // complete().
                        mScheduleRetry = true;
                        message = String.format("Failed adding geofences: %s", Arrays.toString(requestIds.toArray()));
                    }
                    AppConstants.log(message, GeofenceSyncService.this);
                    Log.d("KR", message);

                    complete();
                }
            });
        }
    }

    /**
     * Each database row becomes one never-expiring circle with the row's request id; a zone fires
     * only on exit, and any other geofence fires only on enter.
     */
    private Geofence toGeofence(com.calmera.db.entities.Geofence inGeofence) {
        Geofence.Builder builder = new Geofence.Builder();
        builder.setRequestId(inGeofence.getRequestId());

        // Zones trigger on exit, other geofences on enter.
        int transitionTypes = Geofence.GEOFENCE_TRANSITION_ENTER;
        if (inGeofence.isZone()) {
            transitionTypes = Geofence.GEOFENCE_TRANSITION_EXIT;
        }
        builder.setTransitionTypes(transitionTypes);

        builder.setCircularRegion(inGeofence.getLatitude(), inGeofence.getLongitude(), inGeofence.getRadius());
        builder.setExpirationDuration(Geofence.NEVER_EXPIRE);

        return builder.build();
    }

    /**
     * The same target and request code 0 give a matching PendingIntent each time, so
     * removeGeofences finds what addGeofences registered. FLAG_MUTABLE lets Play services add the
     * transition details to the intent.
     */
    private PendingIntent getPendingIntent() {
        Intent intent = new Intent(this, GeofenceTransitionService.class);
        return PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
    }
}
