/*
 * Immutable bus event carrying the client retailer id of a store the user stopped following.
 */
package com.calmera.bus.events;

public class StoreUnfollowedEvent {

    private final long clientRetailerId;

    public StoreUnfollowedEvent(final long clientRetailerId) {
        this.clientRetailerId = clientRetailerId;
    }

    public long getClientRetailerId() {
        return clientRetailerId;
    }

}
