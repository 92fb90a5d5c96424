/*
 * Concrete A/B test that registers five tracked events with the manager. The base constructor
 * calls initAbTestEvents after configuring the test, so these names are attached to the test's
 * name before any event is fired.
 */
package com.nortafen.m2m.internal.analytics.abTests.tests;

import com.nortafen.m2m.internal.analytics.Analytics;
import com.nortafen.m2m.internal.analytics.abTests.AbTestConfig;
import com.nortafen.m2m.internal.analytics.abTests.AbTestsManager;

public class AbTestLocationNotifyNetTask extends AbTestBase {
    public AbTestLocationNotifyNetTask(AbTestsManager abTestsManager, AbTestConfig abTestConfig, Analytics analytics) {
        super(abTestsManager, abTestConfig, analytics);
    }

    @Override
    void initAbTestEvents() {
        addAbTestEvent("queue_interstitial");
        addAbTestEvent("m2m_wv_did_finish_preload");
        addAbTestEvent("m2m_wv_did_finish_show");
        addAbTestEvent("on_location_notify_net_task");
        addAbTestEvent("on_location_notify_net_task_success");
    }
}
