/*
 * Holds an analytics manager and an A/B test config manager, which a Dagger component sets through
 * field injection. Both getters return null until that injection has run.
 */
package com.nortafen.m2m.internal.di;

import com.nortafen.m2m.internal.analytics.AnalyticsManager;
import com.nortafen.m2m.internal.analytics.abTests.AbTestsConfigManager;

import javax.inject.Inject;

/**
 * Objects M2MBeaconMonitor takes from the Dagger graph.
 */
public class M2MBeaconMonitorDependencies {
    @Inject
    AnalyticsManager analyticsManager;
    @Inject
    AbTestsConfigManager abTestsConfigManager;

    public M2MBeaconMonitorDependencies() {
    }

    public AnalyticsManager getAnalyticsManager() {
        return analyticsManager;
    }

    public AbTestsConfigManager getAbTestsConfigManager() {
        return abTestsConfigManager;
    }
}
