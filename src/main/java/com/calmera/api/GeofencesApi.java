/*
 * Turns the three geofence endpoints into blocking calls. Client hands the private Service
 * interface and GEO_ENDPOINT to AbstractClient and then calls the resulting mService. Each public
 * method does the same three things: it fetches the API signature map, passes it as the query
 * string, and rethrows a RetrofitError as KeyRingApiException. Callers only reach the endpoints
 * through Client, because Service is private.
 */
package com.calmera.api;

import android.content.Context;

import com.calmera.api.client.AbstractClient;
import com.calmera.api.models.GeofenceHotspotAction;
import com.calmera.api.models.GeofenceZone;

import java.util.Map;

import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.QueryMap;

/**
 * Zone and hotspot geofences around the signed location, on GEO_ENDPOINT. Blocking calls; failures
 * arrive as KeyRingApiException.
 */
public class GeofencesApi {

    public static class Client extends AbstractClient<Service> {
        public Client(Context context) {
            // Service.class and GEO_ENDPOINT go to AbstractClient, whose mService field the
            // methods below call, so every request from this client goes to that endpoint.
            super(context, Service.class, KeyRingApi.GEO_ENDPOINT);
        }

        public GeofenceZone getZone() throws KeyRingApiException {
            try {
                // The signature map is fetched anew for each request and sent as query parameters
                // through @QueryMap.
                return mService.getZone(getApiSignatureMap());
            } catch (RetrofitError retrofitError) {
                throw new KeyRingApiException(retrofitError);
            }
        }

        public GeofenceHotspotAction getHotspotAction(long hotspotId) throws KeyRingApiException {
            try {
                return mService.getHotspotAction(hotspotId, getApiSignatureMap());
            } catch (RetrofitError retrofitError) {
                throw new KeyRingApiException(retrofitError);
            }
        }

        /**
         * The server's Response is discarded. A caller learns only of failure, through the
         * exception.
         */
        public void postHotspotOpen(long hotspotId) throws KeyRingApiException {
            try {
                mService.postHotspotOpen(hotspotId, getApiSignatureMap());
            } catch (RetrofitError retrofitError) {
                throw new KeyRingApiException(retrofitError);
            }
        }
    }

    private interface Service {
        @GET("/api/v4/geofences/zone.json")
        GeofenceZone getZone(@QueryMap Map<String, String> queryMap);

        /**
         * hotspotId fills the path placeholder; for example, 42 gives
         * /api/v4/geofences/hotspots/42.json.
         */
        @GET("/api/v4/geofences/hotspots/{hotspot_id}.json")
        GeofenceHotspotAction getHotspotAction(@Path("hotspot_id") long hotspotId,
                @QueryMap Map<String, String> queryMap);

        /**
         * Returns the raw Response because no body model is parsed for this call.
         */
        @POST("/api/v4/geofences/hotspots/{hotspot_id}/opens.json")
        Response postHotspotOpen(@Path("hotspot_id") long hotspotId, @QueryMap Map<String, String> queryMap);
    }
}
