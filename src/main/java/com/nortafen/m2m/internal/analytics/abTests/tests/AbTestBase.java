package com.nortafen.m2m.internal.analytics.abTests.tests;

import com.nortafen.m2m.internal.analytics.Analytics;
import com.nortafen.m2m.internal.analytics.abTests.AbTestConfig;
import com.nortafen.m2m.internal.analytics.abTests.AbTestsManager;

public abstract class AbTestBase {

    public enum TestVariant {
        VARIANT_A("a"),
        VARIANT_B("b");

        private String variantString;

        TestVariant(String variantString) {
            this.variantString = variantString;
        }

        public String getVariantString() {
            return variantString;
        }
    }

    private Analytics analytics;
    private AbTestsManager abTestsManager;
    private AbTestConfig abTestConfig;

    public AbTestBase(AbTestsManager abTestsManager, AbTestConfig abTestConfig, Analytics analytics) {
        this.abTestsManager = abTestsManager;
        this.analytics = analytics;
        // initAbTestEvents runs here, inside the base constructor, so a subclass override runs
        // before that subclass's own fields are initialized and must not rely on them.
        init(abTestConfig);
    }

    abstract void initAbTestEvents();

    public AbTestConfig getAbTestConfig() {
        return abTestConfig;
    }

    /**
     * Add events for an ab test. you can use it like this in concrete ab test implementation:
     * addAbTestEvent("MainActivity.onCreate");
     *
     * @param event Event to track.
     */
    void addAbTestEvent(String event) {
        abTestsManager.addAbTestEvent(getAbTestName(), event);
    }

    String getAbTestName() {
        return abTestConfig.getName();
    }

    private void init(AbTestConfig abTestConfig) {
        abTestsManager.configureAbTest(abTestConfig);
        // This must be assigned before initAbTestEvents, because addAbTestEvent reads the test
        // name through abTestConfig.
        this.abTestConfig = abTestConfig;
        initAbTestEvents();
    }

    public void setEnabled(boolean enabled){
        // The config is changed in place and then handed to the manager again, so the manager sees
        // the new value.
        abTestConfig.setEnabled(enabled);
        abTestsManager.configureAbTest(abTestConfig);
    }

    public void setAudience(float audience){
        abTestConfig.setAudience(audience);
        abTestsManager.configureAbTest(abTestConfig);
    }


    /**
     * Get current ab test variant to use.
     *
     * @return Current ab test variant
     */
    public TestVariant getVariant() {
        // No test name is passed to the manager here.
        return abTestsManager.getVariant();
    }

    /**
     * Fire ab test event.
     *
     * @param event Event to fire for an ab test.
     */
    public void fireAbTestEvent(String event) {
        abTestsManager.fireAbTestEvent(analytics, event, getAbTestName());
    }

    /**
     * Check if current ab test is working.
     *
     * @return true if ab test is working
     */
    public boolean isAbTestWorking() {
        return abTestsManager.isAbTestWorking(abTestConfig.getName());
    }

}
