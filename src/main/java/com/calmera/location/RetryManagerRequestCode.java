/*
 * Distinct request codes keep each service's retry alarm PendingIntent separate.
 */
package com.calmera.location;

public class RetryManagerRequestCode {
    public static final int LOCATION_SERVICE = 1;
    public static final int GEOFENCE_SERVICE = 2;
    public static final int GEOCODER_SERVICE = 3;
}
