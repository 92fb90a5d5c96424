/*
 * Concrete A/B test whose only setup is registering the "daily_sync" event with the manager; the
 * base constructor triggers this through initAbTestEvents.
 */
package com.nortafen.m2m.internal.analytics.abTests.tests;

import com.nortafen.m2m.internal.analytics.Analytics;
import com.nortafen.m2m.internal.analytics.abTests.AbTestConfig;
import com.nortafen.m2m.internal.analytics.abTests.AbTestsManager;

public class AbTestExample extends AbTestBase {
    public AbTestExample(AbTestsManager abTestsManager, AbTestConfig abTestConfig, Analytics analytics) {
        super(abTestsManager, abTestConfig, analytics);
    }

    @Override
    void initAbTestEvents() {
        addAbTestEvent("daily_sync");
    }
}
