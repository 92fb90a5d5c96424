/*
 * Circular area given by latitude, longitude and radius, tied to a point of interest id.
 */
package com.calmera.api.models;

public class GeofenceHotspot {
      
     public long id;
     public double latitude;
     public double longitude;
     public float radius;
     public long point_of_interest_id;


}
