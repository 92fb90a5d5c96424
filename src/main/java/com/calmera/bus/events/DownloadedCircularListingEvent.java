/*
 * Bus event naming the downloaded circular listing by a mutable public id.
 */
package com.calmera.bus.events;

public class DownloadedCircularListingEvent {
    public String circularListingId;
    public DownloadedCircularListingEvent(String circularListingId) {
        this.circularListingId = circularListingId;
    }
}
