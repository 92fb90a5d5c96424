/*
 * Bus event reporting whether a programs import succeeded, through an immutable flag.
 */
package com.calmera.bus.events;

public class ProgramsImportEvent {

    private final boolean success;

    public ProgramsImportEvent(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
