/*
 * Builds a device log entry posted to /device-log/entry: a type tag, usually one of the TYPE_
 * constants, and a free-form data string. The flags bit field chooses the key the data goes under
 * and can add a file_log_only marker. The type and data strings are sent as set.
 */
package com.nortafen.m2m.internal.network;

import com.nortafen.m2m.internal.log.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceLogEntryNetTask extends PostNetworkTask {

    // Sends the data under "big_data" instead of "data".
    public static final int FLAG_BIG_DATA = 0x0001;
    public static final int FLAG_FILE_LOG_ONLY = 0x0004; // Sends "file_log_only".

    public String type;
    public String data;                     // any variable length string
    /**
     * A bit set of FLAG_ values; 0 sends the data under "data" and adds no file_log_only key.
     */
    public int flags;

    public static final String TYPE_LOG = "log";
    public static final String TYPE_BLE = "ble";
    public static final String TYPE_LOCATION_MANAGER = "location-manager";
    public static final String TYPE_UNINITIALIZED = "uninitialized";
    public static final String TYPE_STATE_CHANGE = "state-change";
    public static final String TYPE_DID_ENTER_REGION = "region-entry";
    public static final String TYPE_DID_EXIT_REGION = "region-exit";
    public static final String TYPE_DID_ENTER_GEO_REGION = "geo-region-entry";
    public static final String TYPE_DID_EXIT_GEO_REGION = "geo-region-exit";
    public static final String TYPE_BEACON_PERIODIC = "beacon-periodic-tasks";
    public static final String TYPE_DID_DWELL_GEO_REGION = "geo-dwell";

    public static final String TYPE_DID_FERAL_BEACONS_SEEN = "feral-beacons-seen";

    public static final String TYPE_UNKNOWN = "unknow-event";

    public static final String DATA_BLE_RESTORED = "restored";

    public static final String DATA_BLE_UNOBTAINABLE = "unobtainable";


    private static final boolean DEBUG = false;
    private static final String TAG = "adsdk.DeviceLogEntryNetTask";

    @Override
    public String baseUrl() {
        return "ads-api.example";
    }

    @Override
    public String urlPath() {
        return "/device-log/entry";
    }

    /**
     * Returns false here, so the verbose parms log in postBody runs only in a subclass that
     * overrides this method to return true.
     */
    protected boolean isDebugWanted() { return false; }

    @Override
    public JSONObject postBody(JSONObject parms) throws JSONException {
        parms.put("type",                 type);
        // For example, flags = FLAG_BIG_DATA | FLAG_FILE_LOG_ONLY (0x0005) sends big_data plus
        // file_log_only, while flags = 0x0004 alone sends data plus file_log_only.
        parms.put(((flags & FLAG_BIG_DATA) != 0) ? "big_data" : "data", data);
        if ((flags & FLAG_FILE_LOG_ONLY) != 0) {
            // The marker is the string "1", matching the string-style flags used by the other
            // tasks.
            parms.put("file_log_only", String.valueOf(1));
        }

        if (isDebugWanted()) {
            Log.v(TAG, "DeviceLogEntryNetTask Parms - " + parms);
        }
        return parms;
    }
}
