/*
 * Describes how the A/B testing objects are built for injection. LocalData feeds an
 * AbTestsManager, and that manager is wrapped by an AbTestsConfigManager. Each of the two test
 * objects then receives the manager, an AbTestConfig looked up through the config manager, and
 * Analytics. The @Singleton marks ask for one shared instance of each within a component.
 */
package com.nortafen.m2m.internal.di.modules;

import com.nortafen.m2m.internal.analytics.Analytics;
import com.nortafen.m2m.internal.analytics.abTests.AbTestConfig;
import com.nortafen.m2m.internal.analytics.abTests.AbTestsConfigManager;
import com.nortafen.m2m.internal.analytics.abTests.AbTestsManager;
import com.nortafen.m2m.internal.analytics.abTests.tests.AbTestExample;
import com.nortafen.m2m.internal.analytics.abTests.tests.AbTestLocationNotifyNetTask;
import com.nortafen.m2m.internal.data.LocalData;

import dagger.Provides;

import javax.inject.Singleton;

@dagger.Module
public class ABTestsModule {
    @Provides
    @Singleton
    AbTestsManager abTestsManager(LocalData localData) {
        return new AbTestsManager(localData);
    }

    @Provides
    @Singleton
    AbTestsConfigManager abTestsConfigManager(AbTestsManager abTestsManager) {
        return new AbTestsConfigManager(abTestsManager);
    }

    @Provides
    @Singleton
    AbTestExample abTestExample(AbTestsManager abTestsManager, AbTestsConfigManager abTestsConfigManager, Analytics analytics) {
        // The key string appears twice: once as the lookup key and once inside the AbTestConfig
        // passed alongside it with 0.5f. If one is renamed without the other, they stop matching.
        AbTestConfig abTestConfig = abTestsConfigManager.getAbTestConfig("example_ab_test", new AbTestConfig("example_ab_test", 0.5f));
        return new AbTestExample(abTestsManager, abTestConfig, analytics);
    }

    @Provides
    @Singleton
    AbTestLocationNotifyNetTask abTestLocationNotifyNetTask(AbTestsManager abTestsManager, AbTestsConfigManager abTestsConfigManager, Analytics analytics) {
        // This follows the same pattern as the example test, with key loc_notify_test and 0.2f.
        // Both occurrences of the key must stay identical.
        AbTestConfig abTestConfig = abTestsConfigManager.getAbTestConfig("loc_notify_test", new AbTestConfig("loc_notify_test", 0.2f));
        return new AbTestLocationNotifyNetTask(abTestsManager, abTestConfig, analytics);
    }
}
