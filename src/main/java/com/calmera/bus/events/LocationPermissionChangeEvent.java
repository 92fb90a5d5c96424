/*
 * Empty bus event whose type alone signals a location permission change.
 */
package com.calmera.bus.events;

public class LocationPermissionChangeEvent {
}
