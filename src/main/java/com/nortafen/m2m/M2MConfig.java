package com.nortafen.m2m;

/**
 * Read-only view of the SDK configuration, returned by M2MBeaconMonitor.getConfig().
 */
public interface M2MConfig {
    boolean isOptedInForGeofencing();

    boolean isOptedInForPush();

    boolean isWaitForReady();

    boolean isDemoModeOn();
}
