/*
 * Describes how the analytics objects are built, in a chain. AnalyticsProvider is built from the
 * app Context, LocalData, ConnectivityUtils and DebugUtils. Analytics combines that provider with
 * the AbTestsManager. AnalyticsManager combines Analytics with LocalData. Each binding is marked
 * @Singleton.
 */
package com.nortafen.m2m.internal.di.modules;

import android.content.Context;

import com.nortafen.m2m.internal.analytics.Analytics;
import com.nortafen.m2m.internal.analytics.AnalyticsManager;
import com.nortafen.m2m.internal.analytics.AnalyticsProvider;
import com.nortafen.m2m.internal.analytics.abTests.AbTestsManager;
import com.nortafen.m2m.internal.data.LocalData;
import com.nortafen.m2m.internal.util.ConnectivityUtils;
import com.nortafen.m2m.internal.util.DebugUtils;

import dagger.Provides;

import javax.inject.Singleton;

@dagger.Module
public class AnalyticsModule {
    @Singleton
    @Provides
    AnalyticsProvider analyticsProvider(Context appContext, LocalData localData,
                                        ConnectivityUtils connectivityUtils, DebugUtils debugUtils) {
        return new AnalyticsProvider(appContext, localData, connectivityUtils, debugUtils);
    }

    @Singleton
    @Provides
    Analytics analytics(AnalyticsProvider analyticsProvider, AbTestsManager abTestsManager) {
        return new Analytics(analyticsProvider, abTestsManager);
    }

    @Singleton
    @Provides
    AnalyticsManager analyticsManager(Analytics analytics, LocalData localData) {
        return new AnalyticsManager(analytics, localData);
    }
}
