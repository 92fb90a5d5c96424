/*
 * Maps one geofence row for ORMLite: a centre point, a radius, a zone-or-hotspot flag, and the ids
 * used locally, by location services and by the server. Column names are public constants, so
 * queries can refer to them without repeating strings. The zone flag alone decides isHotspot, so a
 * geofence is always exactly one of the two kinds.
 */
package com.calmera.db.entities;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One row of "geofences" (Migration003): either the zone around the user or one hotspot in it.
 * The radius is in metres; requestId is the id given to the location services.
 */
@DatabaseTable(tableName = Geofence.TABLE_NAME)
public class Geofence {
    public static final String TABLE_NAME = "geofences";
    public static final String FIELD_ID = "id";
    public static final String FIELD_IS_ZONE = "isZone";
    public static final String FIELD_LATITUDE = "latitude";
    public static final String FIELD_LONGITUDE = "longitude";
    public static final String FIELD_RADIUS = "radius";
    public static final String FIELD_REQUEST_ID = "requestId";
    public static final String FIELD_SERVER_ID = "serverId";

    /**
     * generatedId lets SQLite assign the key on create, and ORMLite writes it back into this
     * field. A new object reports 0 until it is created.
     */
    @DatabaseField(columnName = FIELD_ID, generatedId = true)
    private long id;

    /**
     * The column is isZone while the Java field is zone, so queries must use FIELD_IS_ZONE and not
     * the field name.
     */
    @DatabaseField(columnName = FIELD_IS_ZONE)
    private boolean zone;

    @DatabaseField(columnName = FIELD_LATITUDE)
    private double latitude;

    @DatabaseField(columnName = FIELD_LONGITUDE)
    private double longitude;

    @DatabaseField(columnName = FIELD_RADIUS)
    private float radius;

    /**
     * Kept as a string apart from the numeric local and server ids. Nothing here fills it in, so a
     * new object holds null until it is set.
     */
    @DatabaseField(columnName = FIELD_REQUEST_ID)
    private String requestId;

    /**
     * A plain column with no key role. It is 0 on a new object until set, and nothing stops two
     * rows from sharing a value.
     */
    @DatabaseField(columnName = FIELD_SERVER_ID)
    private long serverId;

    /**
     * Every geofence that is not the zone is a hotspot.
     */
    public boolean isHotspot() {
        // Flipping the stored flag flips this result, so there is no third state. Example: a row
        // with isZone false reads as a hotspot.
        return !zone;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public boolean isZone() {
        return zone;
    }

    public void setZone(boolean zone) {
        this.zone = zone;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public float getRadius() {
        return radius;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public long getServerId() {
        return serverId;
    }

    public void setServerId(long serverId) {
        this.serverId = serverId;
    }
}
