package com.nortafen.m2m.data;

/**
 * Base of M2mConstants. The SDK build generates it; no constant of it is read by the sources.
 */
public class Constants_BuildGenerated {
    protected Constants_BuildGenerated() {
    }
}
