/*
 * Reacts to geofence transitions delivered as intents by Google Play services location. Each
 * intent is parsed into a GeofencingEvent on the IntentService worker thread and routed to error
 * logging, enter handling or exit handling. Triggering fences are matched to stored Geofence rows
 * by request id, so fences without a row are ignored. Entering a hotspot fetches its server
 * action, may preload an express session into the application-wide cache, and posts a deep-link
 * notification; leaving a zone restarts LocationService. A partial wake lock and the database
 * source are held from onCreate until onDestroy.
 */
package com.calmera.location;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.support.v4.app.TaskStackBuilder;
import android.text.format.DateUtils;
import android.util.Log;

import com.ralnebex.kring.google.zxing.client.android.MainApplication;
import com.ralnebex.kring.google.zxing.client.android.R;
import com.google.android.gms.location.GeofencingEvent;
import com.calmera.api.GeofencesApi;
import com.calmera.api.KeyRingApiException;
import com.calmera.api.KeyRingExpressApi;
import com.calmera.api.models.GeofenceHotspotAction;
import com.calmera.db.GeofenceDataSource;
import com.calmera.db.entities.Geofence;
import com.calmera.express.KeyRingExpress;
import com.calmera.express.KeyRingExpressCache;
import com.calmera.links.DeepLinks;
import com.calmera.utilities.AppConstants;

import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;

public class GeofenceTransitionService extends IntentService {
    public static final String LOG_TAG = "KR-GEO";
    public static final String SERVICE_NAME = "GeofenceTransitionService";

    private static final String WAKE_LOCK_TAG = "com.calmera.location.LocationService";
    private static final long WAKE_LOCK_TIMEOUT =  DateUtils.MINUTE_IN_MILLIS * 5;

    /**
     * Opened in onCreate and closed in onDestroy; getTriggeringGeofences uses it to turn request
     * ids into stored rows.
     */
    private GeofenceDataSource mGeofenceDataSource;

    private PowerManager.WakeLock mWakeLock;

    public GeofenceTransitionService() {
        super(SERVICE_NAME);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);

        mWakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, WAKE_LOCK_TAG);
        // Acquired before any intent is handled so the CPU stays awake through the blocking
        // network calls on entry; the five-minute timeout makes the lock release itself even if
        // onDestroy never runs.
        mWakeLock.acquire(WAKE_LOCK_TIMEOUT);

        mGeofenceDataSource = new GeofenceDataSource(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mGeofenceDataSource.close();
        mGeofenceDataSource = null;

        // A timed lock may already have expired and released itself, and releasing a lock that is
        // not held throws, so isHeld is checked first.
        if (mWakeLock != null && mWakeLock.isHeld()) {
            mWakeLock.release();
            mWakeLock = null;
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Log.d(LOG_TAG, "GeofenceTransitionService.onHandleIntent");

        // Runs on the IntentService worker thread, one intent at a time, which is why the network
        // calls further down can block.
        GeofencingEvent event = GeofencingEvent.fromIntent(intent);

        if (event.hasError()) {
            handleError(event);
        } else {
            handleTransition(event);
        }
    }

    private void handleTransition(GeofencingEvent event) {
        int transition = event.getGeofenceTransition();
        Log.d(LOG_TAG, "GeofenceTransitionService.handleTransition: " + transition);
        AppConstants.log("GeofenceTransitionService.handleTransition: " + transition, this);

        // Only enter and exit are acted on; any other value, such as a dwell transition, is just
        // logged.
        switch (transition) {
            case com.google.android.gms.location.Geofence.GEOFENCE_TRANSITION_ENTER: onEnterTransition(event); break;
            case com.google.android.gms.location.Geofence.GEOFENCE_TRANSITION_EXIT: onExitTransition(event); break;
            default: onUnknownTransition(transition); break;
        }
    }

    private void onEnterTransition(GeofencingEvent event) {
        Log.d(LOG_TAG, "GeofenceTransitionService.onEnterTransition");

        List<Geofence> triggeredGeofences = getTriggeringGeofences(event);
        if ((triggeredGeofences == null) || triggeredGeofences.isEmpty()) {
            Log.d(LOG_TAG, "GeofenceTransitionService.onEnterTransition: no geofences");
            return;
        }

        // Each matched fence is handled on its own, so two hotspots entered at once build two
        // notifications, and because both use notification id 0 the second replaces the first.
        for (Geofence triggeredGeofence : triggeredGeofences) {
            onEnterTransition(triggeredGeofence);
        }
    }

    /**
     * Returns the express session for a hotspot server id, or null when the call throws a
     * RetrofitError, which is logged and swallowed; the caller treats null as nothing to preload.
     */
    private KeyRingExpressApi.ExpressSessionData preloadExpress(long serverId) {
        KeyRingExpressApi.Client apiClient = new KeyRingExpressApi.Client(this);

        KeyRingExpressApi.ExpressSessionData data = null;
        try {
            data = apiClient.getExpressSession("hotspot", serverId);
        } catch (RetrofitError error) {
            Log.e("KR", "Error preloading Express data: " + error);
        }

        return data;
    }

    private void onEnterTransition(Geofence geofence) {
        String requestId = geofence.getRequestId();
        Log.d(LOG_TAG, "Entered geofence " + requestId);

        // Only hotspot fences cause a server lookup on entry; other fences end here.
        if (!geofence.isHotspot()) {
            return;
        }

        GeofencesApi.Client apiClient = new GeofencesApi.Client(this);

        long serverId = geofence.getServerId();
        GeofenceHotspotAction hotspotAction = null;
        // get action for hotspot.
        try {
            // Blocking network call. On KeyRingApiException the action stays null, and the check
            // below returns without notifying.
            hotspotAction = apiClient.getHotspotAction(serverId);
        } catch (KeyRingApiException e) {
            Log.e(LOG_TAG, "Failed to get hotspot " + serverId);
        }

        // if there was no action, we're done.
        if (hotspotAction == null || hotspotAction.action == null || hotspotAction.action.isEmpty()) {
            return;
        }

        // The cache belongs to the application object and is shared with the rest of the app. It
        // is cleared on every hotspot entry that has an action, before any preload, so a failed or
        // skipped preload leaves it empty instead of holding an earlier hotspot's session.
        KeyRingExpressCache expressCache = ((MainApplication) getApplication()).getExpressCache();
        expressCache.reset();

        if (hotspotAction.preload) {
            KeyRingExpressApi.ExpressSessionData express = preloadExpress(serverId);

            if (express != null) {
                expressCache.setSession(express.mExpressSession, express.mLatitude, express.mLongitude);
            }
        }

        // Sent whether or not the preload produced a session.
        sendNotification(hotspotAction, serverId,
                com.google.android.gms.location.Geofence.GEOFENCE_TRANSITION_ENTER, requestId);
    }

    private void onExitTransition(GeofencingEvent event) {
        Log.d(LOG_TAG, "GeofenceTransitionService.onExitTransition");

        List<Geofence> triggeredGeofences = getTriggeringGeofences(event);
        if ((triggeredGeofences == null) || triggeredGeofences.isEmpty()) {
            Log.d(LOG_TAG, "GeofenceTransitionService.onExitTransition: no geofences");
            return;
        }

        for (Geofence triggeredGeofence : triggeredGeofences) {
            onExitTransition(triggeredGeofence);
        }
    }

    private void onExitTransition(Geofence geofence) {
        String requestId = geofence.getRequestId();
        Log.d(LOG_TAG, "Exited geofence " + requestId);
        String msg = String.format("onExitTransition exited %s", requestId);
        AppConstants.log(msg, this);
        // Only zone fences react on exit. Leaving one starts LocationService for a fresh fix, and
        // once it has a fix that service starts GeofenceSyncService.
        if (geofence.isZone()) {
            LocationService.startService(this);
        }
    }

    private void onUnknownTransition(final int transition) {
        Log.e(LOG_TAG, getString(R.string.geofence_transition_unknown, transition));
    }

    /**
     * Maps the fences named by the event to stored rows by request id. Ids with no row are
     * dropped, so the result may be empty but is built fresh and is not null.
     */
    private List<Geofence> getTriggeringGeofences(GeofencingEvent event) {
        List<com.google.android.gms.location.Geofence> triggeringGeofences =
                event.getTriggeringGeofences();

        List<Geofence> dbTriggeringGeofences = new ArrayList<>();

        for (com.google.android.gms.location.Geofence triggeringGeofence : triggeringGeofences) {
            String requestId = triggeringGeofence.getRequestId();
            Geofence dbGeofence = mGeofenceDataSource.findByRequestId(requestId);
            if (dbGeofence != null) {
                dbTriggeringGeofences.add(dbGeofence);
            }
        }

        return dbTriggeringGeofences;
    }

    /**
     * Error events carry no transition, so they are only logged and nothing is retried here.
     */
    private void handleError(GeofencingEvent event) {
        AppConstants.log("GeofenceTransitionService.handleError: " + event.getErrorCode(), this);
        String errorMessage =
                getString(R.string.geofencing_error, event.getErrorCode());
        Log.e(LOG_TAG, errorMessage);
    }

    private void sendNotification(GeofenceHotspotAction hotspotAction, long serverId,
                                  int transitionType, String requestId) {

        // When the notification_master preference is off (it defaults to on), nothing is posted,
        // but the express cache work on entry has already happened.
        if (!shouldSendNotification()) {
            Log.d("KR", "Notifications are disabled.");
        } else if (hotspotAction != null) {

            // DeepLinks turns the action string into an intent for this hotspot server id; a null
            // result is logged and no notification is shown.
            Intent intent = DeepLinks.getIntent(getApplicationContext(), hotspotAction.action, "hotspot", serverId);
            if (intent == null) {
                Log.e("KR", "Failed to get intent for action: " + hotspotAction.action);
            } else {
                Bundle bundle = new Bundle();
                bundle.putBoolean("overrideLocationCheck", true);
                intent.putExtra("overrideLocationCheck", true);
                String text = hotspotAction.message;
                sendNotification(intent, "Key Ring Express", text);
            }
        }
    }

    private void sendNotification(Intent intent, String title, String text) {
        // FLAG_UPDATE_CURRENT with request code 0 makes every notification reuse one PendingIntent
        // whose extras are replaced by the newest intent; FLAG_IMMUTABLE stops the sender from
        // altering it.
        int intentFlags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;

        // Builds the target activity's declared parent chain under it, so pressing back from the
        // opened screen stays in the app.
        PendingIntent contentPendingIntent = TaskStackBuilder.create(this)
                .addNextIntentWithParentStack(intent).getPendingIntent(0, intentFlags);

        Notification.Builder builder = new Notification.Builder(this);

        builder.setSmallIcon(R.drawable.ic_stat_key_ring_notification)
                .setContentTitle(title)
                .setContentText(text)
                .setContentIntent(contentPendingIntent)
                .setDefaults(Notification.DEFAULT_VIBRATE)
                .setLights(0xff00acef, 1000, 5000)
                .setAutoCancel(true);

        // Sound needs all three switches on: the notification_sound preference (default true) plus
        // both KeyRingExpress checks. Vibration and lights are set either way.
        if (shouldPlaySound()) {
            builder.setSound(getNotificationSoundUri());
        }

        // BigTextStyle exists only from Jelly Bean on; older devices show just the collapsed
        // content text.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            builder.setStyle(new Notification.BigTextStyle().bigText(text));
        }

        NotificationManager mNotificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // With a fixed id of 0, each new notification replaces the previous one instead of
        // stacking.
        mNotificationManager.notify(0, builder.getNotification());
    }

    private Uri getNotificationSoundUri() {
        // Names the raw sound by its resource id in the android.resource URI form that the
        // notification sound setter accepts.
        return Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.notification);
    }

    private boolean shouldSendNotification() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        return prefs.getBoolean("notification_master", true);
    }

    private boolean shouldPlaySound() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        boolean notificationSound = prefs.getBoolean("notification_sound", true);
        boolean notificationsEnabled = KeyRingExpress.areNotificationsEnabled(this);
        boolean soundEnabled = KeyRingExpress.areSoundsEnabled(this);
        return notificationSound && notificationsEnabled && soundEnabled;
    }
}
