/*
 * Reports an ad lifecycle event for one impression, such as an E2 ad being received, shown or
 * dismissed. Callers set the ad type, event name and impression id, and the constants give the
 * expected values. postBody writes them as ad_type, event_name and impression_id.
 */
package com.nortafen.m2m.internal.network;

import com.nortafen.m2m.internal.log.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceLogEventNetTask extends PostNetworkTask {

    public static final String TYPE_FLEXIBLE_MOMENTS = "FLEXIBLE_MOMENTS_AD";

    public static final String EVENT_E2_RECEIVED = "e2_received";

    public static final String EVENT_E2_PRELOADED = "e2_preloaded";

    public static final String EVENT_E2_SHOWN = "e2_shown";

    public static final String EVENT_E2_DISMISS = "e2_dismiss";

    public static final String EVENT_E2_UNLOAD = "e2_unload";

    public static final String EVENT_E2_NO_AD = "e2_no_ad";

    public static final String EVENT_E2_REMOVE = "e2_remove_activity";

    public String type;                     // sent as "ad_type"
    public String eventName;
    public String impressionId;

    private static final boolean DEBUG = false;
    private static final String TAG = "adsdk.DeviceLogEventNetTask";

    @Override
    public String baseUrl() {
        return "ads-api.example";
    }

    @Override
    public String urlPath() {
        return "/device-log/event";
    }

    /**
     * Returns false, so the parms log in postBody runs only if a subclass overrides this method.
     */
    protected boolean isDebugWanted() { return false; }

    @Override
    public JSONObject postBody(JSONObject parms) throws JSONException {
        parms.put("ad_type", type);
        parms.put("event_name", eventName);
        // A null impressionId leaves the key out, because JSONObject.put removes a key when given
        // null.
        parms.put("impression_id", impressionId);

        if (isDebugWanted()) {
            Log.v(TAG, "DeviceLogEventNetTask Parms - " + parms);
        }
        return parms;
    }
}
