/*
 * Requests a flexible-moment ad for a placement. The body is built like CheckInNetTask's: location
 * fields when a location is set, then the placement id, with both publisher flags fixed at 0.
 */
package com.nortafen.m2m.internal.network;

import android.location.Location;

import org.json.JSONException;
import org.json.JSONObject;

public class FlexibleMomentsNetTask extends PostNetworkTask {

    public String placeId;
    public Location location;

    public FlexibleMomentsNetTask() {
        shouldFireEngagementNotAvailable = true;
        taskType = TaskType.FLEXIBLE_MOMENTS_AD;
    }

    @Override
    public String baseUrl() {
        return "ads-api.example";
    }

    @Override
    public String urlPath() {
        return "/flexible-moment/ad";
    }

    @Override
    public JSONObject postBody(JSONObject parms) throws JSONException {

        Json.androidLocationJson(parms, location);

        // The field is named placeId but goes out as placement_id, whereas CheckInNetTask sends
        // its id as place_id.
        parms.put("placement_id",                placeId);
        parms.put("pub_push",                0);
        parms.put("pub_link",                0);

        return parms;
    }
}
