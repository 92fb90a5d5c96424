package com.calmera.db;

import android.content.Context;

import com.calmera.db.entities.Geofence;

public class GeofenceDataSource extends OrmLiteDataSource<Geofence, Long> {

    public GeofenceDataSource(Context context) {
        super(context, Geofence.class);
    }

    /**
     * The geofence registered with the location services under this request id, or null.
     */
    public Geofence findByRequestId(String requestId) {
        return findBy(Geofence.FIELD_REQUEST_ID, requestId);
    }
}
