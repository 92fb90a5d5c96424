/*
 * Asks whether check-in is available at the device's location. The body carries both publisher
 * flags as 0, the location fields when a location is set, and a location request id.
 */
package com.nortafen.m2m.internal.network;

import android.location.Location;

import org.json.JSONException;
import org.json.JSONObject;

public class GetCheckInLocationNetTask extends PostNetworkTask {
    public Location location;

    @Override
    public String baseUrl() { return "ads-api.example"; }

    @Override
    public String urlPath() {
        return "/location/check-in-available";
    }


    @Override
    public JSONObject postBody(JSONObject parms) throws JSONException {
        parms.put("pub_push",                       0);
        parms.put("pub_link",                       0);

        Json.androidLocationJson(parms, location);
        // The id is fetched each time postBody runs, so it is taken when the body is built, not
        // when the task is created.
        parms.put("location_request_id", RequestID.getNextLocationRequestId());

        return parms;
    }
}
