/*
 * Started-only service. On a command it injects its analytics manager if still unset, reports the
 * intent's action, and stops that start request. Binding is refused by returning null.
 */
package com.nortafen.m2m.internal.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.nortafen.m2m.internal.analytics.AnalyticsManager;
import com.nortafen.m2m.internal.di.ComponentManager;
import com.nortafen.m2m.internal.log.Log;

import javax.inject.Inject;

/**
 * Receives actions of SDK notifications (declared in the manifest): each started intent is
 * reported as an analytics event "notification_action_<action>" and the service stops.
 */
public class NotificationActionService extends Service {
    private static final String TAG = "inmarket.NotificationActionService";

    @Inject
    AnalyticsManager analyticsManager;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The system constructs the service, so injection happens here. Later commands on the same
        // instance reuse the field.
        if (analyticsManager == null) {
            ComponentManager.instance.getAppComponent(this).inject(this);
        }
        // A null intent or a null action fires no event but still stops the service.
        String action = intent != null ? intent.getAction() : null;
        Log.v(TAG, "onStartCommand() - " + action);
        if (action != null) {
            analyticsManager.fireEvent("notification_action_" + action);
        }
        // stopSelf(startId) stops only if this is the most recent start, so a newer pending
        // command is not cut off.
        stopSelf(startId);
        // START_NOT_STICKY: the system does not recreate the service with a null intent after
        // killing it.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
