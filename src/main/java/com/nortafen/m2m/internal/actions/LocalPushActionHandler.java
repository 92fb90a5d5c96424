/*
 * Shows a local notification built from the config "message" when local notifications are enabled
 * and the app is in the background. It first records the config as the last local push and, unless
 * silent, defers the "tapped" action. It fires an analytics event only when a notification is
 * actually sent.
 */
package com.nortafen.m2m.internal.actions;

import com.nortafen.m2m.internal.State;
import com.nortafen.m2m.internal.analytics.AnalyticsManager;
import com.nortafen.m2m.internal.di.ComponentManager;
import com.nortafen.m2m.internal.log.Log;
import com.nortafen.m2m.internal.util.UiUtil;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

public class LocalPushActionHandler extends ActionHandler {
    public static final int NOTIFICATION_ID = 323000002;
    public static final String TYPE_LOCAL_PUSH_NOTIFICATION = "local_push";

    private static String TAG = "inmarket." + LocalPushActionHandler.class.getCanonicalName();
    /**
     * Defaults to false and takes effect only if set before handle(). Silent skips deferring
     * "tapped" and is passed on to sendNotification.
     */
    private boolean silent = false;

    @Inject
    AnalyticsManager analyticsManager;

    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    public LocalPushActionHandler(JSONObject config) {
        super(config);
    }

    @Override
    protected void handle(ActionHandlerContext context) {
        // With local notifications disabled, nothing is recorded, deferred or shown.
        if (!State.singleton().getLocalNotificationEnabled()) {
            return;
        }
        if (analyticsManager == null) {
            ComponentManager.instance.getAppComponent(context.androidContext()).inject(this);
        }
        Log.v(TAG, "Executing local push");
        State.singleton().getDecisionData().setLastLocalPushHandler(config);

        String msg = config.optString("message");

        // Both title and body are derived by UiUtil from the single "message" string.
        String title = UiUtil.getTitle(msg);
        String message = UiUtil.getMessage(msg, title);
        if (!silent) {
            Object tappedAction = config.opt("tapped");
            try {
                State.singleton().getDecisionData().addDeferredActionHandler(tappedAction);
            } catch (JSONException e) {
                Log.e(TAG, "JSONException", e);
            }
        }

        // isNull is true for a missing key or a JSON null, and then only an error is logged. The
        // last-push record and deferred tap action set above still remain.
        if (!config.isNull("message")) {
            if (!State.singleton().isForeground(context.androidContext())) {
                UiUtil.sendNotification(context.androidContext(), NOTIFICATION_ID, title, message, silent, TYPE_LOCAL_PUSH_NOTIFICATION, null);
                analyticsManager.fireEvent("local_push_notification_sent");
            } else {
                Log.e(TAG, "App is in Foreground, no local push");
            }
        } else {
            Log.e(TAG, "Message is null");
        }
    }
}
