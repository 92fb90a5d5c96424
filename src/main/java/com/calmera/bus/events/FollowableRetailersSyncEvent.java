/*
 * Empty bus event whose type alone signals a followable retailers sync.
 */
package com.calmera.bus.events;

public class FollowableRetailersSyncEvent {
}
