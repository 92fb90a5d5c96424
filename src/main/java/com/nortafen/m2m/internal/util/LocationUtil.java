/*
 * Provides static location helpers. They convert feet and miles per hour to metric and back,
 * measure distances in meters with Location.distanceBetween, and order stores by their distance
 * from the user. They also map geofence error codes to string resources and report location
 * settings and permission state. No state is kept: each method works only on its arguments and the
 * given context.
 */
package com.nortafen.m2m.internal.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;

import androidx.core.content.ContextCompat;
import androidx.core.location.LocationManagerCompat;

import com.google.android.gms.location.GeofenceStatusCodes;
import com.nortafen.m2m.R;
import com.nortafen.m2m.internal.data.StoreLocation;
import com.nortafen.m2m.internal.data.UserLocation;

import java.util.Collections;
import java.util.List;

/**
 * Location helpers: unit conversions, distances in meters, permission and settings state.
 */
public class LocationUtil {
    /**
     * The international foot is exactly 0.3048 m, so 10 feet gives 3.048 meters.
     */
    private static final double METERS_PER_FOOT = 0.3048;
    /**
     * One mile per hour is 0.44704 m/s, so 60 mph gives about 26.82 m/s, and the reverse
     * conversion divides by the same factor.
     */
    private static final double METERS_PER_SECOND_PER_MPH = 0.44704;

    private LocationUtil() {
    }

    public static boolean isLocationEnabled(Context context) {
        android.location.LocationManager lm =
                (android.location.LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // A missing location service counts as disabled.
        return lm != null && LocationManagerCompat.isLocationEnabled(lm);
    }

    /** Text for a GeofenceStatusCodes error code. */
    public static String getErrorString(Context context, int errorCode) {
        switch (errorCode) {
            case GeofenceStatusCodes.GEOFENCE_NOT_AVAILABLE:
                return context.getString(R.string.m2m_geofence_not_available);
            case GeofenceStatusCodes.GEOFENCE_TOO_MANY_GEOFENCES:
                return context.getString(R.string.m2m_geofence_too_many_geofences);
            case GeofenceStatusCodes.GEOFENCE_TOO_MANY_PENDING_INTENTS:
                return context.getString(R.string.m2m_geofence_too_many_pending_intents);
            default:
                // Any code not listed above, including non-geofence codes, gets the generic
                // unknown-error text.
                return context.getString(R.string.m2m_unknown_geofence_error);
        }
    }

    public static double convertFeetToMeters(double feet) {
        return feet * METERS_PER_FOOT;
    }

    public static double milesPerHourToMetersPerSecond(double mph) {
        return mph * METERS_PER_SECOND_PER_MPH;
    }

    public static double metersPerSecondToMilesPerHour(double metersPerSecond) {
        return metersPerSecond / METERS_PER_SECOND_PER_MPH;
    }

    private static double distance(double lat1, double lon1, double lat2, double lon2) {
        float[] results = new float[1];
        // distanceBetween writes the distance in meters as a float into results[0], so the array
        // needs at least one element.
        Location.distanceBetween(lat1, lon1, lat2, lon2, results);
        return results[0];
    }

    public static double distanceToUserLocation(UserLocation userLocation, StoreLocation storeLocation) {
        return distance(userLocation.getLatitude(), userLocation.getLongitude(),
                storeLocation.getLatitude(), storeLocation.getLongitude());
    }

    public static double userDistance(UserLocation a, UserLocation b) {
        return distance(a.getLatitude(), a.getLongitude(), b.getLatitude(), b.getLongitude());
    }

    /**
     * Same result as userDistance; it only gives the call a shorter name.
     */
    public static double distance(UserLocation a, UserLocation b) {
        return userDistance(a, b);
    }

    /** Sorts the stores nearest first; without a user location the order is kept. */
    public static void sortRelativeTo(List<StoreLocation> locations, final UserLocation userLocation) {
        if (userLocation == null) {
            return;
        }
        // Sorts the list in place. Each comparison recomputes both distances, so distanceBetween
        // runs about twice per comparison.
        Collections.sort(locations, (s1, s2) -> Double.compare(
                distanceToUserLocation(userLocation, s1), distanceToUserLocation(userLocation, s2)));
    }

    /** "background", "foreground" or "none", as PermissionsChange classifies the grants. */
    public static String getLocationPermissionString(Context context) {
        boolean fine = granted(context, Manifest.permission.ACCESS_FINE_LOCATION);
        boolean coarse = granted(context, Manifest.permission.ACCESS_COARSE_LOCATION);
        // Coarse permission alone is enough to go on to the foreground or background check.
        if (!fine && !coarse) {
            return "none";
        }
        // Background permission is looked at only after fine or coarse is granted, so background
        // without either one still gives "none".
        return granted(context, Manifest.permission.ACCESS_BACKGROUND_LOCATION) ? "background" : "foreground";
    }

    public static boolean isPreciseLocationEnabled(Context context) {
        return granted(context, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    private static boolean granted(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
