/*
 * Tells the server the user is at a known location. postBody sends the UserLocation fields, the
 * location id, a location request id, and an isGeofenceLocLatLong marker set to true only when
 * that flag is on.
 */
package com.nortafen.m2m.internal.network;

import com.nortafen.m2m.internal.data.UserLocation;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationNotifyNetTask extends PostNetworkTask {

    public UserLocation  location;
    public String        locationId;
    public boolean isGeofenceLocLatLong;

    @Override
    public String baseUrl() {
        return "ads-api.example";
    }

    @Override
    public String urlPath() {
        return "/location/notify";
    }

    /** parms: Json.locationJson + {location_id=<decimal location id>, location_request_id}
     */
    @Override
    public JSONObject postBody(JSONObject parms) throws JSONException {
        Json.locationJson(parms, location);
        parms.put("location_id",                    locationId);
        parms.put("location_request_id", RequestID.getNextLocationRequestId());
        // When the flag is false the key is left out entirely rather than sent as false.
        if (isGeofenceLocLatLong) {
            parms.put("isGeofenceLocLatLong", true);
        }
        return parms;
    }
}
