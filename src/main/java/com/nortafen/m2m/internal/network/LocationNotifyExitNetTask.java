/*
 * Network task whose body is the shared location JSON plus the location id, a location request id
 * from RequestID, and the geofence flag.
 */
package com.nortafen.m2m.internal.network;

import com.nortafen.m2m.internal.data.UserLocation;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports leaving a store's geofence: the same body as LocationNotifyNetTask, sent to
 * /location/notify-exit.
 */
public class LocationNotifyExitNetTask extends PostNetworkTask {
    /**
     * Public fields the caller sets before the task runs. postBody reads them when the body is
     * built.
     */
    public UserLocation location;
    public String locationId;
    public boolean isGeofenceLocLatLong;

    @Override
    public String baseUrl() {
        return "ads-api.example";
    }

    @Override
    public String urlPath() {
        return "/location/notify-exit";
    }

    @Override
    public JSONObject postBody(JSONObject parms) throws JSONException {
        Json.locationJson(parms, location);
        parms.put("location_id", locationId);
        parms.put("location_request_id", RequestID.getNextLocationRequestId());
        // False omits the key entirely rather than sending false.
        if (isGeofenceLocLatLong) {
            parms.put("isGeofenceLocLatLong", true);
        }
        return parms;
    }
}
