/*
 * Builds the client-ready report for one impression. postBody sends the fields of the caller-set
 * UserLocation, which are skipped when it is null, and the impression id under the key
 * m2m_impr_id.
 */
package com.nortafen.m2m.internal.network;

import com.nortafen.m2m.internal.data.UserLocation;

import org.json.JSONException;
import org.json.JSONObject;

public class ClientReadyNetTask extends PostNetworkTask {
    public String impressionId;
    public UserLocation location;

    @Override
    public String baseUrl() {
        return "ads-api.example";
    }

    @Override
    public String urlPath() {
        return "/advertiser/client-ready";
    }



    @Override
    public JSONObject postBody(JSONObject parms) throws JSONException {
        Json.locationJson(parms, location);
        // This key differs from the impression_id key used by the decision and event tasks.
        parms.put("m2m_impr_id", this.impressionId);

        return parms;
    }
}
