/*
 * Asks the server for store locations near a user location and turns the reply into StoreLocation
 * objects. postBody sends the current location, any locations recorded by FailedLocLogger as a
 * failedLocationLocs array, and a location request id. parseJson reads the locations array and
 * appends each entry that has a location_id to the public locations list. That list starts empty
 * and is never cleared by this class.
 */
package com.nortafen.m2m.internal.network;

import com.nortafen.m2m.internal.State;
import com.nortafen.m2m.internal.data.GeofenceConfig;
import com.nortafen.m2m.internal.data.StoreLocation;
import com.nortafen.m2m.internal.data.UserLocation;
import com.nortafen.m2m.internal.util.FailedLocLogger;
import com.nortafen.m2m.internal.util.LocationUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetLocationsNetTask extends PostNetworkTask {

    private static final String LOG_TAG = "adsdk.GetLocationsNetTask";
    public List<StoreLocation> locations = new ArrayList<StoreLocation>();
    UserLocation location;

    public GetLocationsNetTask(UserLocation location) {
        this.location = location;
    }

    @Override
    public String baseUrl() {
        return "ads-api.example";
    }

    @Override
    public String urlPath() {
        return "/location/loc";
    }

    @Override
    public JSONObject postBody(JSONObject parms) throws JSONException {
        Json.locationJson(parms, location);

        ArrayList<UserLocation> failedLocLogs = FailedLocLogger
                .logger(State.singleton().getContext())
                .getFailedLocationLocs();

        // This adds nothing when the failed-location list is null or empty.
        Json.locationJson(parms, failedLocLogs);

        parms.put("location_request_id", RequestID.getNextLocationRequestId());
        return parms;
    }


    @Override
    public void parseJson(JSONObject json) throws JSONException {
        // The loaded config supplies the fallback radius for entries that carry no radius of their
        // own.
        GeofenceConfig config = GeofenceConfig.load(State.singleton().getContext());

        // topOppRange is kept in meters (PublisherInitNetTask converts the server value).
        int defaultRadiusMeters =  config.topOppRange;

        // A reply without a locations key leaves the list unchanged.
        if (json.has("locations")) {
            JSONArray locs = json.getJSONArray("locations");

            for (int i = 0; i < locs.length(); i++) {
                JSONObject loc = locs.getJSONObject(i);
                // Entries without location_id are skipped. Other missing fields fall back to 0, an
                // empty chain name, or 0.0 coordinates.
                if (loc.has("location_id")) {
                    StoreLocation storeLocation = new StoreLocation()
                            .setLocationId(loc.optLong("location_id", 0))
                            .setChainName(loc.optString("chain_name", ""))
                            .setLatitude(loc.optDouble("lat", 0.00))
                            .setLongitude(loc.optDouble("lon", 0.00));

                    // A server radius passes through LocationUtil.convertFeetToMeters and is then
                    // cast to int, which drops the fraction, so 30.48 becomes 30. A non-numeric
                    // radius reads as 0 through optInt.
                    storeLocation.setRadius(loc.has("radius") ? (int) LocationUtil.convertFeetToMeters(loc.optInt("radius")) : defaultRadiusMeters);
                    locations.add(storeLocation);
                }
            }
        }
    }
}
