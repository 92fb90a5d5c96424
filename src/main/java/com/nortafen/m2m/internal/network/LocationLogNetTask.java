/*
 * Uploads a batch of logged UserLocations as a locations array, each entry built by
 * Json.locationJson, along with a single location request id. The fromFileName property is only
 * stored and returned here.
 */
package com.nortafen.m2m.internal.network;

import com.nortafen.m2m.internal.data.UserLocation;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocationLogNetTask extends PostNetworkTask {

    private String fromFileName;

    public ArrayList<UserLocation> locations;

    public LocationLogNetTask() {
    }

    @Override
    public String baseUrl() {
        return "ads-api.example";
    }

    @Override
    public String urlPath() {
        return "/location/log";
    }


    @Override
    public JSONObject postBody(JSONObject parms) throws JSONException {
        JSONArray locArray = new JSONArray();
        // locations must be set before postBody runs, because a null list throws when the loop
        // starts. An empty list sends an empty array.
        for(UserLocation location: locations) {
            // A null entry becomes an empty object in the array, since locationJson adds nothing
            // for null.
            locArray.put(Json.locationJson(new JSONObject(), location));
        }
        parms.put("locations", locArray);
        parms.put("location_request_id", RequestID.getNextLocationRequestId());
        return parms;
    }



    public String getFromFileName() {
        return fromFileName;
    }

    public void setFromFileName(String fromFileName) {
        this.fromFileName = fromFileName;
    }
}
