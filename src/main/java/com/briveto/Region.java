/*
 * Models a geographic region read from JSON: a circle, centre plus radius in metres, optionally
 * narrowed by a polygon of latitude/longitude points. Its identifier is "urn:geo:" followed by
 * latitude, longitude and radius to five decimals and the id. containsLocation requires a point to
 * be inside the circle first and, when a polygon exists, also inside the polygon.
 */
package com.briveto;

import android.location.Location;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Region extends Signal {

    static final class PolyPoint {
        public double latitude;
        public double longitude;
    }

    private Location center;
    private long lastDetected;
    private PolyPoint[] polygon;
    private double radius;

    public Region(JSONObject props) {
        // Missing fields default to 0 or an empty id. Latitude 51.5, longitude -0.12, radius 100
        // and id "a" give urn:geo:51.50000;-0.12000;100.00000;a.
        super(props, "urn:geo:" + String.format("%.5f;%.5f;%.5f;%s", props.optDouble("latitude", 0.0),
                props.optDouble("longitude", 0.0), props.optDouble("radius", 0.0), props.optString("id", "")));
        this.center = AppInfo.makeLocation(props.optDouble("latitude", 0.0), props.optDouble("longitude", 0.0));
        this.radius = props.optDouble("radius", 0.0);
        JSONArray array = props.optJSONArray("polygon");
        if (array != null) {
            // The polygon array is a flat list of alternating latitude and longitude values; an
            // odd trailing value is dropped, so seven numbers make three points.
            this.polygon = new PolyPoint[(array.length() / 2)];
            for (int i = 0; i < this.polygon.length; i++) {
                this.polygon[i] = new PolyPoint();
                this.polygon[i].latitude = array.optDouble((i * 2) + 0);
                this.polygon[i].longitude = array.optDouble((i * 2) + 1);
            }
        }
    }

    public boolean containsLocation(Location location) {
        // A null location, or one farther from the centre than the radius, is outside whatever the
        // polygon says.
        if (location == null || !(this.center.distanceTo(location) <= this.radius)) {
            return false;
        }
        if (this.polygon == null) {
            return true;
        }
        boolean contains = false;
        // Even-odd ray casting: j starts at the last point so the first edge closes the ring. Each
        // edge spanning the location's latitude, with the location west of where the edge crosses
        // that latitude, flips contains, and an odd count means inside. The half-open latitude
        // test skips horizontal edges, so the division never has a zero divisor.
        int j = this.polygon.length - 1;
        for (int i = 0; i < this.polygon.length; i++) {
            if (((this.polygon[i].latitude <= location.getLatitude() && location.getLatitude() < this.polygon[j].latitude) || (this.polygon[j].latitude <= location.getLatitude() && location.getLatitude() < this.polygon[i].latitude)) && location.getLongitude() < ((((this.polygon[j].longitude - this.polygon[i].longitude) * (location.getLatitude() - this.polygon[i].latitude)) / (this.polygon[j].latitude - this.polygon[i].latitude)) + this.polygon[i].longitude)) {
                contains = !contains;
            }
            j = i;
        }
        return contains;
    }

    /**
     * Rebuilt from the same properties, so lastDetected starts at 0.
     */
    public Region copy() {
        return new Region(this.properties);
    }

    /**
     * Gives the distance to the circle's edge, positive on either side: with radius 100, a point
     * 30 m from the centre gives 70, and one 130 m away gives 30.
     */
    public double distanceFromLocation(Location location) {
        double distance = this.center.distanceTo(location);
        if (distance > this.radius) {
            return distance - this.radius;
        }
        return this.radius - distance;
    }

    public Object get(String key) {
        return this.properties.opt(key);
    }

    public Location getCenter() {
        return this.center;
    }

    @Override
    public long getLastDetected() {
        return this.lastDetected;
    }

    public List<double[]> getPolyCoords() {
        List<double[]> ret = new ArrayList<>();
        if (this.polygon != null) {
            for (PolyPoint polyPoint : this.polygon) {
                ret.add(new double[]{polyPoint.latitude, polyPoint.longitude});
            }
        }
        return ret;
    }

    public int getPolyCount() {
        if (this.polygon != null) {
            return this.polygon.length;
        }
        return 0;
    }

    public double getRadius() {
        return this.radius;
    }

    @Override
    public double getRange() {
        // Measures from the centre, not the edge, to the last known location; returns
        // Double.MAX_VALUE when no location is known.
        if (AppInfo.getCurrentLocation() != null) {
            return this.center.distanceTo(AppInfo.getCurrentLocation());
        }
        return Double.MAX_VALUE;
    }

    @Override
    public int getType() {
        return 3;
    }

    public boolean hasBeacons() {
        return Utils.toBoolean(this.properties.opt("has_beacons"));
    }

    public void setLastDetected(long value) {
        this.lastDetected = value;
    }

    @Override
    public String toString() {
        return String.format("Region: %.4f, %.4f, radius:%.3fm", new Object[]{Double.valueOf(getCenter().getLatitude()), Double.valueOf(getCenter().getLongitude()), Double.valueOf(getRadius())});
    }
}
