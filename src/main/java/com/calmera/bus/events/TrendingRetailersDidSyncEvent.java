/*
 * Immutable bus event reporting which page of trending retailers finished syncing.
 */
package com.calmera.bus.events;

public class TrendingRetailersDidSyncEvent {

    private final int page;

    public TrendingRetailersDidSyncEvent(final int page) {
        this.page = page;
    }

    public int getPage() {
        return page;
    }

}
