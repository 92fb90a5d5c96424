package com.nortafen.m2m.internal.util;

/**
 * Build flavour checks. This SDK build runs in the "PROD" environment (see
 * M2MBeaconMonitor.initApplication), so it is never a QA build.
 */
public class DebugUtils {
    private static final String ENVIRONMENT = "PROD";

    public DebugUtils() {
    }

    public boolean isQaBuild() {
        return "QA".equalsIgnoreCase(ENVIRONMENT);
    }
}
