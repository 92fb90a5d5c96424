/*
 * Turns a publisher push action into a local notification. handle stops at once when local
 * notifications are disabled, then fills the analytics manager through the app component if it is
 * not yet set. It fills the title and message templates from the shared State and stores an
 * optional "tapped" action config in the decision data as a deferred handler. The notification is
 * posted, and an analytics event fired, only when the app is not in the foreground and a title
 * exists.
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

public class PublisherPushActionHandler extends ActionHandler {

    private static final int NOTIFICATION_ID = 323000001;
    public static final String TYPE_PUBLISHER_PUSH_NOTIFICATION = "pub_push";
    private static String TAG = "inmarket." + PublisherPushActionHandler.class.getCanonicalName();

    @Inject AnalyticsManager analyticsManager;

    public PublisherPushActionHandler(JSONObject json) {
        super(json);
    }

    @Override
    protected void handle(ActionHandlerContext context) {

        if (!State.singleton().getLocalNotificationEnabled()) {
            return;
        }

        // The handler is built from JSON rather than by the injector, so the field is filled on
        // first use and reused after that.
        if(analyticsManager == null) {
            ComponentManager.instance.getAppComponent(context.androidContext())
                    .inject(this);
        }

        String title = context.replaceFields(State.singleton().getPublisherNotifyTitle());
        String message = context.replaceFields(State.singleton().getPublisherNotify());

        Object tapped = this.config.opt("tapped");
        if (tapped != null) {
            try {

                // The result is discarded. The call only checks that "tapped" can build a handler:
                // if it throws, the add below is skipped and the error is only logged.
                ActionHandler.Type.factory(tapped);
                State.singleton().getDecisionData().addDeferredActionHandler(tapped);

            } catch (JSONException e) {
                Log.w(TAG, "JSONException", e);
            } catch (ActionHandlerFactoryException e) {
                Log.e(TAG, "ClassNotFoundException", e);
            }
        }
        // A null title suppresses the notification. A null message is sent as an empty string, so
        // only the title is required.
        if (!State.singleton().isForeground(context.androidContext()) && title != null) {
            UiUtil.sendNotification(context.androidContext(), NOTIFICATION_ID, title, message != null ? message : "", false, TYPE_PUBLISHER_PUSH_NOTIFICATION, null);
            analyticsManager.fireEvent("publisher_push_notification_sent");
        }
    }

}
