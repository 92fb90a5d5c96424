/*
 * Bus event reporting whether a programs sync succeeded, through an immutable flag.
 */
package com.calmera.bus.events;

public class ProgramsSyncEvent {

    private final boolean success;

    public ProgramsSyncEvent(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
