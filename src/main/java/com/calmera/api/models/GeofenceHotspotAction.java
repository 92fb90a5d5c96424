/*
 * Holds a url and a message; preload is still parsed but is marked deprecated.
 */
package com.calmera.api.models;

public class GeofenceHotspotAction {
     public String url;
     @Deprecated
     public boolean preload;
     public String message;
}
