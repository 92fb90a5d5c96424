/*
 * Builds the check-in ad request for a place. postBody writes the device location fields when a
 * location is set, then place_id, and always sends both publisher flags as 0.
 */
package com.nortafen.m2m.internal.network;

import android.location.Location;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckInNetTask extends PostNetworkTask {

    public String placeId;
    public Location location;

    public CheckInNetTask() {
        shouldFireEngagementNotAvailable = true;
        taskType = TaskType.CHECKIN_AD;
    }

    @Override
    public String baseUrl() {
        return "ads-api.example";
    }

    @Override
    public String urlPath() {
        return "/advertiser/checkin";
    }

    @Override
    public JSONObject postBody(JSONObject parms) throws JSONException {

        Json.androidLocationJson(parms, location);

        parms.put("place_id",                placeId);
        // Here the two publisher flags are the number 0, while AdvertiserDecisionNetTask sends its
        // flags as the strings "1" or "0".
        parms.put("pub_push",                0);
        parms.put("pub_link",                0);

        return parms;
    }
}
