/*
 * Holds an analytics manager set by Dagger field injection. The getter returns null until a
 * component injects this object.
 */
package com.nortafen.m2m.internal.di;

import com.nortafen.m2m.internal.analytics.AnalyticsManager;

import javax.inject.Inject;

/**
 * Objects M2MServiceUtil takes from the Dagger graph.
 */
public class M2MServiceUtilDependencies {
    @Inject
    AnalyticsManager analyticsManager;

    public M2MServiceUtilDependencies() {
    }

    public AnalyticsManager getAnalyticsManager() {
        return analyticsManager;
    }
}
