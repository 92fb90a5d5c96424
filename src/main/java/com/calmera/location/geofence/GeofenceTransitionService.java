/*
 * BroadcastReceiver that handles the geofence transition intents sent through the PendingIntent
 * that GeofenceSyncJob registers. It holds a partial wake lock, decodes the GeofencingEvent and
 * maps each triggering geofence to its stored row by request id. Entering a hotspot fetches its
 * action from the server and may show a notification, and leaving a zone schedules
 * CurrentLocationJob. Hotspot fetches run as AsyncTasks that the receiver counts. If any are still
 * running when onReceive ends, it calls goAsync so the last task to finish ends the broadcast and
 * releases the wake lock. The database is open only during onReceive.
 */
package com.calmera.location.geofence;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.PowerManager;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;

import com.ralnebex.kring.google.zxing.client.android.R;
import com.google.android.gms.location.GeofencingEvent;
import com.calmera.api.GeofencesApi;
import com.calmera.api.KeyRingApiException;
import com.calmera.api.models.GeofenceHotspotAction;
import com.calmera.db.GeofenceDataSource;
import com.calmera.db.entities.Geofence;
import com.calmera.location.CurrentLocationJob;
import com.calmera.notifications.NotificationSender;
import com.calmera.settings.KeyRingSettings;
import com.calmera.settings.NotificationSettings;
import com.calmera.utilities.AppConstants;

import dagger.android.AndroidInjection;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class GeofenceTransitionService extends BroadcastReceiver {

    public static final String LOG_TAG = "KR-GEO";

    /**
     * 300000 ms. The timed acquire lets the lock lapse on its own even if a hotspot fetch never
     * completes.
     */
    private static final long WAKE_LOCK_TIMEOUT = 5 * DateUtils.MINUTE_IN_MILLIS;
    private static final String WAKE_LOCK_TAG = "com.calmera.location.CurrentLocationJob";

    private PowerManager.WakeLock mWakeLock;
    static final String ACTION_PROCESS_GEOFENCE_UPDATES =
            "com.calmera.location.geofence.action.PROCESS_GEOFENCE_UPDATES";
    private Context mContext;
    private GeofencingEvent mEvent;
    private GeofenceDataSource mGeofenceDataSource;
    // Hotspot fetches still running, and the broadcast they keep alive until the last one ends.
    private int mRunningHotspotTasks;
    private PendingResult mPendingResult;

    @Inject
    KeyRingSettings keyRingSettings;

    @Override
    public void onReceive(Context context, Intent intent) {
        AndroidInjection.inject(this, context);
        // Other intents return before a wake lock or database is opened; injection has already run
        // by then.
        if (intent == null || !ACTION_PROCESS_GEOFENCE_UPDATES.equals(intent.getAction())) {
            return;
        }

        PowerManager pm = (PowerManager)context.getSystemService(Context.POWER_SERVICE);

        if(pm != null) {
            // The lock exists only when PowerManager was available, which is why every release
            // checks for null.
            mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "keyring:" + WAKE_LOCK_TAG);
            mWakeLock.acquire(WAKE_LOCK_TIMEOUT);
        }

        mContext = context;

        mGeofenceDataSource = new GeofenceDataSource(context);

        Log.d(LOG_TAG, "GeofenceTransitionService.onHandleIntent");

        mEvent = GeofencingEvent.fromIntent(intent);

        // Errors are only logged; no geofence is looked up and nothing is retried.
        if(mEvent.hasError()) {
            this.handleError();
        } else {
            this.handleTransition();
        }

        // The data source can close while fetches still run, because the tasks use only mContext,
        // the API client and the settings.
        mGeofenceDataSource.close();
        mGeofenceDataSource = null;

        // A hotspot fetch still running keeps the broadcast and the wake lock until it ends.
        if (mRunningHotspotTasks > 0) {
            // onReceive runs on the main thread, where AsyncTask also delivers onPostExecute, so
            // no task can decrement the count before mPendingResult is stored here.
            mPendingResult = goAsync();
            return;
        }

        if(mWakeLock != null) {
            mWakeLock.release();
            mWakeLock = null;
        }
    }

    private void handleTransition() {
        int transition = mEvent.getGeofenceTransition();

        Log.d(LOG_TAG, "GeofenceTransitionService.handleTransition: " + transition);
        AppConstants.log("GeofenceTransitionService.handleTransition: " + transition, mContext);

        switch (transition) {
            case com.google.android.gms.location.Geofence.GEOFENCE_TRANSITION_ENTER:
                this.onEnterTransition();
                break;

            case com.google.android.gms.location.Geofence.GEOFENCE_TRANSITION_EXIT:
                this.onExitTransition();
                break;

            default:
                this.onUnknownTransition(transition);
        }
    }

    private void onEnterTransition() {
        Log.d(LOG_TAG, "GeofenceTransitionService.onEnterTransition");

        List<Geofence> geofences = getTriggeringGeofences();

        if (geofences == null || geofences.isEmpty()) {
            Log.d(LOG_TAG, "GeofenceTransitionService.onEnterTransition: no geofences");
            return;
        }

        for (Geofence geofence : geofences) {
            onEnterTransition(geofence);
        }
    }

    private void onEnterTransition(Geofence geofence) {
        Log.d(LOG_TAG, "Entered geofence " + geofence.getRequestId());

        // The count is raised before execute so that the check at the end of onReceive sees every
        // task started in this broadcast.
        if (geofence.isHotspot()) {
            mRunningHotspotTasks++;
            // execute() on the default serial executor runs the fetches one after another, not in
            // parallel.
            new GetGeofenceHotspotActionTask(geofence.getServerId()).execute();
        }
    }

    private void onExitTransition() {
        Log.d(LOG_TAG, "GeofenceTransitionService.onExitTransition");

        List<Geofence> geofences = getTriggeringGeofences();

        if (geofences == null || geofences.isEmpty()) {
            Log.d(LOG_TAG, "GeofenceTransitionService.onExitTransition: no geofences");
            return;
        }

        for (Geofence geofence : geofences) {
            onExitTransition(geofence);
        }
    }

    private void onExitTransition(Geofence geofence) {
        String requestId = geofence.getRequestId();
        Log.d(LOG_TAG, "Exited geofence " + requestId);
        AppConstants.log(String.format("onExitTransition exited %s", requestId), mContext);

        // GeofenceSyncJob registers zones for exits only, so exits from other geofences are just
        // logged.
        if (geofence.isZone()) {
            CurrentLocationJob.scheduleJob();
        }
    }

    private void onUnknownTransition(int transitionType) {
        String error = mContext.getString(R.string.geofence_transition_invalid_type, transitionType);
        Log.e(LOG_TAG, error);
    }

    /**
     * Triggering ids with no stored row, such as ones deleted since registration, are dropped, so
     * the list may be empty but is never null.
     */
    private List<Geofence> getTriggeringGeofences() {
        List<com.google.android.gms.location.Geofence> triggeringGeofences =
                mEvent.getTriggeringGeofences();
        List<Geofence> dbGeofences = new ArrayList<>();

        for (com.google.android.gms.location.Geofence geofence : triggeringGeofences) {
            String requestId = geofence.getRequestId();
            Geofence dbGeofence = mGeofenceDataSource.findByRequestId(requestId);

            if (dbGeofence != null) {
                dbGeofences.add(dbGeofence);
            }
        }

        return dbGeofences;
    }

    private void handleError() {
        AppConstants.log("GeofenceTransitionService.handleError: " + mEvent.getErrorCode(), mContext);
        String error =
                mContext.getString(R.string.geofence_transition_error_detail, mEvent.getErrorCode());
        Log.e(LOG_TAG, error);
    }

    /**
     * One task per entered hotspot. Each task ends by decrementing mRunningHotspotTasks, whatever
     * its outcome.
     */
    private class GetGeofenceHotspotActionTask extends AsyncTask<Void, Void, GeofenceHotspotAction> {

        private long hotspotId;

        GetGeofenceHotspotActionTask(long hotspotId) {
            this.hotspotId = hotspotId;
        }

        @Override
        protected GeofenceHotspotAction doInBackground(Void... voids) {
            GeofencesApi.Client client = new GeofencesApi.Client(mContext);

            try {
                // An API failure is logged and yields null, which onPostExecute treats the same as
                // an action with no URL.
                return client.getHotspotAction(hotspotId);
            } catch (KeyRingApiException e) {
                Log.e(LOG_TAG, "Failed to get hotspot " + hotspotId);
                return null;
            }
        }

        @Override
        protected void onPostExecute(GeofenceHotspotAction hotspotAction) {
            // A notification needs a non-empty URL; the counter below is decremented in either
            // case.
            if (hotspotAction != null && !TextUtils.isEmpty(hotspotAction.url)) {
                sendNotification(hotspotAction, hotspotId);
            }

            // The last fetch to end lets the broadcast finish and the device sleep.
            if (--mRunningHotspotTasks == 0) {
                mPendingResult.finish();
                if (mWakeLock != null) {
                    mWakeLock.release();
                    mWakeLock = null;
                }
            }
        }
    }

    private void sendNotification(GeofenceHotspotAction action, long hotspotId) {
        // All hotspot notifications share this fixed channel id.
        String channelId = "Key Ring";

        // keyRingSettings is filled by AndroidInjection at the start of onReceive.
        NotificationSettings settings = keyRingSettings.getNotificationSettings();

        if (!settings.allowsNotifications()) {
            Log.d("KR", "Notifications are disabled.");
            return;
        }

        if (action == null || TextUtils.isEmpty(action.url)) {
            return;
        }

        NotificationSender sender = new NotificationSender(
                mContext, settings, new GeofenceNotificationIntentLaunchingService());

        // The hotspot id goes as a decimal string, the form that
        // GeofenceNotificationIntentLaunchingService.trackNotificationOpen parses back into a
        // long.
        sender.processNotification(
                action.url, channelId, action.message, String.valueOf(hotspotId), null);
    }
}
