/*
 * Shows a queued interstitial or handles its expiry. A "sniffandtell" config launches the web view
 * activity at once; otherwise the config's time values decide between the two cases. An expired
 * engagement clears decision data, sends a -400 error to listeners and to the device log, and runs
 * any "dismissed" actions synchronously. A live one defers the "dismissed" actions in decision
 * data and launches the web view activity.
 */
package com.nortafen.m2m.internal.actions;

import com.nortafen.m2m.internal.M2MServiceUtil;
import com.nortafen.m2m.internal.State;
import com.nortafen.m2m.internal.analytics.AnalyticsManager;
import com.nortafen.m2m.internal.data.M2MError;
import com.nortafen.m2m.internal.di.ComponentManager;
import com.nortafen.m2m.internal.log.Log;
import com.nortafen.m2m.internal.util.ExecutorUtil;
import com.nortafen.m2m.internal.webview.M2MWebViewActivity;

import java.util.List;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

public class DisplayInterstitialActionHandler extends ActionHandler {

    private static String TAG = "inmarket.DisplayInterstitialActionHandler";

    @Inject
    AnalyticsManager analyticsManager;

    public DisplayInterstitialActionHandler(JSONObject obj) {
        super(obj);
    }

    @Override
    protected void handle(ActionHandlerContext context) {
        Log.v(TAG, "Display action handler with " + config.toString());
        if (config.optBoolean("sniffandtell")) {
            M2MWebViewActivity.launch(context.androidContext());
            return;
        }
        Object dismissedAction = config.opt("dismissed");
        long ts = config.optLong("timestamp");
        long expiration = config.optLong("expiration");
        // now is in seconds. Example: timestamp 1000 and expiration 300 with no expire_dtime
        // expire once now reaches 1300. If both are missing, 0 + 0 <= now, so the engagement
        // counts as expired.
        long now = System.currentTimeMillis() / 1000;

        // absolute expiration time in seconds, -1 if not set
        long expireDTime = config.optLong("expire_dtime",-1);

        // the engagement has expired if either the absolute expiration time
        // has passed, or the timestamp plus the expiration interval has passed
        if (((expireDTime != -1) && (expireDTime <= now)) || (ts + expiration <= now)) {
            // The manager is injected only when the expired path first needs it.
            if (analyticsManager == null) {
                ComponentManager.instance.getAppComponent(context.androidContext()).inject(this);
            }
            analyticsManager.fireEvent("on_advertisement_expired");
            State.singleton().clearDecisionData();

            String errorTxt = "The pending engagement has expired";
            M2MError errorObj = new M2MError(-400, errorTxt);
            Log.PUB_INFO.e("inmarket.M2M", "Error:" + errorObj.toJson().toString());
            State.singleton().getListenerManager().onError(errorObj.toJson());

            errorTxt = "The pending engagement has expired";
            // With an impression id, the device log text becomes, for example, "The pending
            // engagement has expired, Impression id:42".
            if (config.has("impression_id")) {
                try {
                    String impressionId = config.getString("impression_id");
                    errorTxt = errorTxt.concat(", Impression id:").concat(impressionId);
                } catch (JSONException jsonException) {
                    jsonException.printStackTrace();
                }
            }
            M2MServiceUtil.sendDeviceLogEntry(context.androidContext(), "log", errorTxt);
            if (dismissedAction != null) {
                try {
                    // "dismissed" may be one object or an array, and Type.factory accepts both
                    // while skipping empty or unknown types. The handlers run synchronously, so
                    // this method returns after they finish.
                    List<ActionHandler> ahList = Type.factory(dismissedAction);
                    ExecutorUtil.executeActionHandlersSynchronous(context, ahList);
                } catch (InterruptedException ie) {
                    Log.e(TAG, "InterruptedException waiting \"dismissed\" ActionHandler objects to finish", ie);
                } catch (ActionHandlerFactoryException ahfe) {
                    Log.e(TAG, "ActionHandlerFactoryException", ahfe);
                }
            }
        } else {
            // While the engagement is still valid, the "dismissed" actions are stored for later
            // instead of run now.
            if (dismissedAction != null) {
                try {
                    State.singleton().getDecisionData().addDeferredActionHandler(dismissedAction);
                } catch (JSONException e) {
                    Log.w(TAG, "JSONException", e);
                }
            }
            M2MWebViewActivity.launch(context.androidContext());
        }
    }
}
