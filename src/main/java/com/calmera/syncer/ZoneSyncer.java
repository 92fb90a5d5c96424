/*
 * Fetches the current geofence zone from the server, records whether the request worked as a
 * Flurry event, and then replaces every stored Geofence row with that zone and its hotspots.
 * sync() returns false if the API call throws or any database step throws SQLException, and true
 * otherwise. The table is cleared before the settings check, so when geofences are disabled the
 * table is left empty. The zone row and each hotspot row are built the same way, with the radius
 * scaled from miles to meters.
 */
package com.calmera.syncer;

import android.content.Context;
import android.util.Log;

import com.flurry.android.FlurryAgent;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.calmera.api.GeofencesApi;
import com.calmera.api.KeyRingApiException;
import com.calmera.api.models.GeofenceHotspot;
import com.calmera.api.models.GeofenceZone;
import com.calmera.db.GeofenceDataSource;
import com.calmera.db.entities.Geofence;
import com.calmera.settings.KeyRingSettings;
import com.calmera.utilities.AppConstants;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import retrofit.RetrofitError;

/**
 * This class makes a synchronous web service request to retrieve geofence/zone data
 * from the KeyRing server.
 *
 */
public class ZoneSyncer {

    /**
     * The server radius is multiplied by this factor before it is stored, so a radius of 0.5 is
     * stored as 804.67.
     */
    private static final float METERS_PER_MILE = 1609.34f;

    private final Context mContext;

    public ZoneSyncer(final Context context) {
        // Holds the application context rather than the caller's context, so a syncer kept around
        // longer does not keep an Activity alive.
        mContext = context.getApplicationContext();
    }

    /**
     * This method retrieves geofence/zone data from KeyRing server.
     *
     */
    public boolean sync() {
        final GeofencesApi.Client api = new GeofencesApi.Client(mContext);
        GeofenceZone zone;

        final Map<String, String> flurryParameters = new HashMap<>();
        try {
            zone = api.getZone();
        } catch (KeyRingApiException e) {
            // The error message includes the wrapped RetrofitError, its cause and the HTTP
            // response, so network and server failures can be told apart in the logs.
            final RetrofitError error = e.getRetrofitError();
            final String msg = String.format("ZoneSyncer.sync error exception: %s cause: %s response: %s", error, error.getCause(), error.getResponse());
            AppConstants.log(msg, mContext);
            Log.e("KR", msg);
            // Success and failure are both logged under the same event name, and only the
            // "success" parameter separates them; the same map is reused on the success path
            // below.
            flurryParameters.put("success", "false");
            FlurryAgent.logEvent("zone_data_request", flurryParameters);
            return false;
        }

        flurryParameters.put("success", "true");
        FlurryAgent.logEvent("zone_data_request", flurryParameters);

        // point in time snapshot of zone received from server
        // now save the geofences (zone and hotspots) to local database
        final GeofenceDataSource db = new GeofenceDataSource(mContext);
        try {

            // start fresh and clear previous set of geofences
            final ConnectionSource conn = db.getDao().getConnectionSource();
            // Clearing and the inserts that follow are separate calls, so if an insert throws, the
            // rows written before it stay in the table and sync returns false.
            TableUtils.clearTable(conn, Geofence.class);             // clear previous geofences

            // if the geofence feature has been disabled, then don't write geofences to database
            final boolean areGeofencesEnabled = KeyRingSettings.areGeofencesEnabled(mContext);
            Log.d("KR", "areGeofencesEnabled () = " + areGeofencesEnabled);
            if (areGeofencesEnabled) {
                // only a zone with a positive id is saved
                if (zone.id > 0) {
                    saveZone(zone, db);

                    for (final GeofenceHotspot hotspot : zone.hotspots) {
                        saveHotspot(hotspot, db);
                    }
                }
            }
        } catch (SQLException e) {
            // Reached from the clear or from any create call.
            final String msg = "ZoneSyncer.sync failed updating database: " + e;
            AppConstants.log(msg, mContext);
            Log.e("KR", msg);
            return false;
        } finally {
            // The data source is closed on every path after it is opened, including the
            // SQLException return.
            db.close();
        }

        return true;
    }

    private void saveZone(final GeofenceZone zone,
                          final GeofenceDataSource db) {
    	
    	Geofence geofence = new Geofence();
    	// For a zone, the request id and the server id both come from zone.id, so zone 42 is
    	// stored as request id "42" with server id 42.
    	geofence.setRequestId(String.valueOf(zone.id));
    	geofence.setServerId( zone.id );
    	geofence.setLatitude(zone.latitude);
    	geofence.setLongitude(zone.longitude);
    	geofence.setRadius(zone.radius * METERS_PER_MILE);
    	geofence.setZone(true);

        AppConstants.log( String.format("GeofenceUtils.saveGeofence writing geofence zone to database: %s", geofence.getRequestId()), mContext);

        db.create(geofence);
    }

    private void saveHotspot(final GeofenceHotspot hotspot,
                             final GeofenceDataSource db) {

        Geofence geofence = new Geofence();
    	// For a hotspot, the request id comes from point_of_interest_id, not from the hotspot's
    	// own id. Two hotspots for the same point of interest therefore share a request id but
    	// have different server ids.
    	geofence.setRequestId(String.valueOf(hotspot.point_of_interest_id));
    	geofence.setServerId(hotspot.id);
    	geofence.setLatitude(hotspot.latitude);
    	geofence.setLongitude(hotspot.longitude);
    	geofence.setRadius(hotspot.radius * METERS_PER_MILE);
    	// The false flag is what separates hotspot rows from the single zone row in the shared
    	// table.
    	geofence.setZone(false);
        
        AppConstants.log( String.format("GeofenceUtils.saveGeofence writing geofence hotspot to database: %s", geofence.getRequestId()), mContext);

        db.create(geofence);
    }
}
