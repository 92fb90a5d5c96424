/*
 * Zone with its own centre and radius, containing hotspots that each have their own centre and
 * radius.
 */
package com.calmera.api.models;

import java.util.List;

public class GeofenceZone
{
    public long id;

    public double latitude;
    public double longitude;
    public float radius;

    public List<GeofenceHotspot> hotspots;
}
