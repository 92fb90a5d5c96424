/*
 * On any broadcast delivered to it, asks M2MServiceUtil.updateServiceState to refresh the service,
 * but only when the config holds an application UUID. When the beacon monitor is not yet
 * initialized, handleServiceNotInitialized runs first and can end handling.
 */
package com.nortafen.m2m.internal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.nortafen.m2m.M2MBeaconMonitor;
import com.nortafen.m2m.internal.data.M2MSvcConfig;
import com.nortafen.m2m.internal.log.Log;

/**
 * Tries to restart M2M on receipt of a broadcast when an application UUID is configured
 */
public class UpgradeReceiver extends BroadcastReceiver {

    private static final String TAG = "inmarket.UpgradeReceiver";

    @Override
    public void onReceive(final Context context, final Intent intent) {

        Log.d(TAG, "received intent " + intent);
        if (!M2MBeaconMonitor.isServiceInitialized()) {
            // A true result from the helper stops handling here; otherwise the receiver continues
            // to the UUID check.
            if (M2MServiceUtil.handleServiceNotInitialized(context, getClass(), "onReceive")) {
                return;
            }
        }

        String appUuid = M2MSvcConfig.instance(context).getApplicationUuid();
        if (appUuid != null) {
            android.util.Log.d("UPGRADERECEIVER", "onReceive() - Trying to restart M2M");
            M2MServiceUtil.updateServiceState(context);
        }
    }
}
