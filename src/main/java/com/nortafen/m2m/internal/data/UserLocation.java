/*
 * Copies a fix into plain fields so it can be serialized, and rebuilds a Location from those
 * fields when needed. The copy constructor duplicates another instance field by field. getLocation
 * restores the coordinates, time, accuracy, altitude, bearing, speed and provider, but not the
 * mock flag.
 */
package com.nortafen.m2m.internal.data;

import android.location.Location;

import androidx.core.location.LocationCompat;

import java.io.Serializable;
import java.util.Date;

/**
 * A serializable copy of a device location fix (kept in M2MSvcConfig and LocationManagerState).
 * The timestamp is in milliseconds since the epoch.
 */
public class UserLocation implements Serializable {
    /**
     * A fixed stream version. Changing it makes instances serialized under the old value fail to
     * deserialize.
     */
    private static final long serialVersionUID = 20180330202701L;

    /**
     * These are boxed, but each is assigned only from a primitive Location getter or from another
     * instance, so the getters and getDate's unboxing never meet null.
     */
    private Double latitude = 0D;
    private Double longitude = 0D;
    private Long timestamp = 0L;
    private float accuracy;
    private double altitude;
    private float bearing;
    private float speed;
    private boolean isMock;
    private String provider;

    public UserLocation(Location location) {
        latitude = location.getLatitude();
        longitude = location.getLongitude();
        timestamp = location.getTime();
        accuracy = location.getAccuracy();
        altitude = location.getAltitude();
        bearing = location.getBearing();
        speed = location.getSpeed();
        // LocationCompat reads the mock flag through whichever platform call the running Android
        // version offers.
        isMock = LocationCompat.isMock(location);
        // May be null. getLocation then substitutes "fused".
        provider = location.getProvider();
    }

    public UserLocation(UserLocation other) {
        latitude = other.latitude;
        longitude = other.longitude;
        timestamp = other.timestamp;
        accuracy = other.accuracy;
        altitude = other.altitude;
        bearing = other.bearing;
        speed = other.speed;
        isMock = other.isMock;
        provider = other.provider;
    }

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public Date getDate() {
        return new Date(timestamp);
    }

    public float getAccuracy() {
        return accuracy;
    }

    public double getAltitude() {
        return altitude;
    }

    public float getBearing() {
        return bearing;
    }

    public float getSpeed() {
        return speed;
    }

    public boolean getIsMock() {
        return isMock;
    }

    /** Rebuilds an android Location from this copy. */
    public Location getLocation() {
        // A null provider becomes "fused". isMock is not written back, so the rebuilt Location
        // carries only the values set below.
        Location location = new Location(provider != null ? provider : "fused");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(timestamp);
        location.setAccuracy(accuracy);
        location.setAltitude(altitude);
        location.setBearing(bearing);
        location.setSpeed(speed);
        return location;
    }

    @Override
    public String toString() {
        // Only coordinates, accuracy and timestamp appear, e.g.
        // userLocation:{latLon:"1.5,2.0",acc:10.0,ts:1000}.
        return "userLocation:{latLon:\"" + latitude + "," + longitude + "\",acc:" + accuracy + ",ts:" + timestamp + "}";
    }
}
