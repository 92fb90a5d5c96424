/*
 * Wraps a Context to answer device questions (whether the Bluetooth LE feature is present, whether
 * notifications can be shown on the configured channel) and to force a one-off location fix.
 * forceRefreshLocation checks that the monitoring service is ready, reloads and refreshes
 * GeofenceConfig, then hands off to doLocationUpdate. doLocationUpdate asks the LocationManager
 * singleton for a fresh fix and passes any non-null result to fireLocationChange. The static
 * LoadAdFromPayload method stands apart: it parses a JSON payload, runs its actions as ad tasks
 * and may then show an interstitial.
 */
package com.nortafen.m2m.internal.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.core.app.NotificationManagerCompat;

import com.nortafen.m2m.M2MBeaconMonitor;
import com.nortafen.m2m.internal.M2MServiceUtil;
import com.nortafen.m2m.internal.data.GeofenceConfig;
import com.nortafen.m2m.internal.data.M2MSvcConfig;
import com.nortafen.m2m.internal.data.UserLocation;
import com.nortafen.m2m.internal.geofence.LocationManager;
import com.nortafen.m2m.internal.log.Log;
import com.nortafen.m2m.internal.network.OkNetworkTask;

import org.json.JSONObject;

public class M2MUtil {

    Context context;

    static private final String LOG_TAG = "inmarket.M2MUtil";

    public M2MUtil(Context context){
        this.context= context;
    }
    /**
     * Returns Boolean.FALSE when the BLE feature is missing and Boolean.TRUE when it is present.
     * If the check throws, it returns the caught Exception object itself, so callers must test the
     * result's type before treating it as a Boolean.
     */
    public Object verifyBluetooth() {
        try {
            if(!isBleAvailable(context))
            {
               return Boolean.FALSE;
            }
        } catch (Exception e) {
            return e;
        }
        return Boolean.TRUE;
    }

    private boolean isBleAvailable(Context context) {
        // check if bluetooth is available
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    /**
     * Each check short-circuits to false: no config, an empty channel id, an unknown channel, or a
     * channel with importance NONE. Only when all of these pass does the app-wide notification
     * setting decide the result.
     */
    public boolean areNotificationsEnabled() {
        M2MSvcConfig config = M2MSvcConfig.instance(context);
        if (config == null) {
            return false;
        }
        String channelId = config.getNotificationChannelId();
        if (TextUtils.isEmpty(channelId)) {
            return false;
        }
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationChannel mChannel = mNotificationManager.getNotificationChannel(channelId);
        if (mChannel == null || mChannel.getImportance() == NotificationManager.IMPORTANCE_NONE) {
            return false;
        } else {
            return NotificationManagerCompat.from(context).areNotificationsEnabled();
        }
    }
    public void forceRefreshLocation() {
        // Returns early only when the service is uninitialized and the handler reports that it
        // dealt with that case; otherwise the refresh goes ahead.
        if (!M2MBeaconMonitor.isServiceInitialized() && M2MServiceUtil.handleServiceNotInitialized(context, getClass(), "onReceive"))
            return;

        // The config is refreshed before the fix is requested, so the accuracy and timeout passed
        // below come from current settings.
        GeofenceConfig config = GeofenceConfig.load(context);
        config.refresh();

        Log.v(LOG_TAG, "onReceive() - fetching an initial fix");
        doLocationUpdate(config);
    }

    private void doLocationUpdate(GeofenceConfig config) {
        LocationManager locationManager = LocationManager.singleton(context);
        // The callback drops null locations, so listeners of fireLocationChange only ever receive
        // real fixes.
        locationManager.getFreshLocation(context.getApplicationContext(), config.desiredAccuracyTimeout, config.desiredAccuracy,
                location -> {
                    Log.v(LOG_TAG, "doLocationUpdate() - AlarmBroadcastReceiver has location " + location);
                    if (location != null) {
                        locationManager.fireLocationChange(new UserLocation(location));
                    }
                });
    }

    /**
     * Any failure, including malformed JSON, is caught and printed here, so nothing propagates to
     * the caller and the interstitial step is skipped.
     */
    public static void LoadAdFromPayload(String payload, Context context){

        try {
            JSONObject json = new JSONObject(payload);
            OkNetworkTask.handleActionsInJson(json, OkNetworkTask.TaskType.MOMENTS_AD);
            M2MServiceUtil.maybeShowInterstitial(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
