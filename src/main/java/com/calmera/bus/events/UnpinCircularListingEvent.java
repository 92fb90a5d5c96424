/*
 * Success and Failure bus events report the outcome of unpinning a circular listing, each carrying
 * that listing's id; the outer class only groups them.
 */
package com.calmera.bus.events;

public class UnpinCircularListingEvent {

    protected UnpinCircularListingEvent() {
    }

    public static class Success {
        public Success(String circularListingId) {
            this.circularListingId = circularListingId;
        }

        public String circularListingId;
    }

    public static class Failure {
        public Failure(String circularListingId) {
            this.circularListingId = circularListingId;
        }

        public String circularListingId;
    }

}
