/*
 * Gives this install a persisted random id and uses it both to place the user inside or outside
 * each test's audience and to split users into variant A or B by parity. Callers register
 * test-event pairs with addAbTestEvent. When Analytics fires a matching event, each active and
 * enabled test gets an extra event named after the event, the test and the variant.
 */
package com.nortafen.m2m.internal.analytics.abTests;

import com.nortafen.m2m.internal.analytics.Analytics;
import com.nortafen.m2m.internal.analytics.abTests.tests.AbTestBase;
import com.nortafen.m2m.internal.data.LocalData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

public class AbTestsManager {
	private static final String VAR_AB_TEST_USER_ID = "ab_test_user_id";

	private static final String STORAGE_AB_TEST_MANAGER = "AB_TEST_MANAGER";

	private static final int MAX_AB_TEST_USER_ID = Integer.MAX_VALUE;

	private HashMap<String, ArrayList<String>> currentAbTestsEvents = new HashMap<>();
	/**
	 * -1 means not yet loaded or generated; nextInt never returns it.
	 */
	private int abTestUserId = -1;
	private HashMap<String, AbTestConfig> abTestsConfigs = new HashMap<>();
	private LocalData localData;

	public AbTestsManager(LocalData localData) {
		this.localData = localData;
	}

	/**
	 * Checks memory, then LocalData, and generates a new id only when both lack one, so the id
	 * stays stable across restarts.
	 */
	private int getUniqueInstanceId() {
		if (abTestUserId == -1) {
			abTestUserId = localData.getInt(STORAGE_AB_TEST_MANAGER, VAR_AB_TEST_USER_ID, -1);
		}
		if (abTestUserId == -1) {
			// The range is 0 to Integer.MAX_VALUE - 1.
			abTestUserId = new Random().nextInt(MAX_AB_TEST_USER_ID);
			localData.putInt(STORAGE_AB_TEST_MANAGER, VAR_AB_TEST_USER_ID, abTestUserId);
		}
		return abTestUserId;
	}

	public synchronized void configureAbTest(AbTestConfig testConfig) {
		testConfig.setActive(isCurrentUserMatchesAudience(testConfig.getAudience()));
		abTestsConfigs.put(testConfig.getName(), testConfig);
	}

	public AbTestBase.TestVariant getVariant() {
		int uniqueId = getUniqueInstanceId();
		// Even ids get VARIANT_A and odd ids VARIANT_B, whatever the audience, so a user sees the
		// same variant in every test.
		return (uniqueId & 1) == 0 ? AbTestBase.TestVariant.VARIANT_A : AbTestBase.TestVariant.VARIANT_B;
	}

	/**
	 * Each test name is recorded at most once per event.
	 */
	public synchronized void addAbTestEvent(String abTestName, String eventName) {
		ArrayList<String> abTestNames = currentAbTestsEvents.get(eventName);
		if (abTestNames == null) {
			abTestNames = new ArrayList<>();
			currentAbTestsEvents.put(eventName, abTestNames);
		}
		if (!abTestNames.contains(abTestName)) {
			abTestNames.add(abTestName);
		}
	}

	/**
	 * Events with no registered test return at once. A test fires only when its config came
	 * through configureAbTest and is both active and enabled.
	 */
	public void handleAsAbTestEvent(Analytics analytics, String event) {
		ArrayList<String> abTestNames = currentAbTestsEvents.get(event);
		if (abTestNames == null) {
			return;
		}
		for (String abTestName : abTestNames) {
			if (isAbTestWorking(abTestName)) {
				fireAbTestEvent(analytics, event, abTestName);
			}
		}
	}

	public void fireAbTestEvent(Analytics analytics, String event, String abTestName) {
		// For event "daily_sync" and test "onboarding" the name is "daily_sync_onboarding_"
		// followed by the variant string.
		String eventName = event + "_" + abTestName + "_" + getVariant().getVariantString();
		analytics.pureFireEvent(eventName);
	}

	public boolean isAbTestWorking(String abTestName) {
		AbTestConfig config = abTestsConfigs.get(abTestName);
		if (config == null) {
			return false;
		}
		return config.isActive() && config.isEnabled();
	}

	private boolean isCurrentUserMatchesAudience(Float audience) {
		// The audience acts as a fraction of the id range: 0.25 gives bounds of about 536870912,
		// so roughly a quarter of ids match. An audience of 1 or more includes every id.
		float bounds = audience * MAX_AB_TEST_USER_ID;
		int uniqueId = getUniqueInstanceId();
		return uniqueId <= bounds;
	}
}
