/*
 * Empty Success and Failure bus events report the outcome of the circulars feed download.
 */
package com.calmera.bus.events;

public class DownloadCircularsFeedEvent {

    protected DownloadCircularsFeedEvent() {
    }

    public static class Success {
        public Success() {
        }
    }

    public static class Failure {
        public Failure() {
        }
    }

}
