/*
 * Parses an A/B test configuration JSON array and keeps one AbTestConfig per test name. Each
 * accepted entry goes to AbTestsManager, which decides whether the current user is in its
 * audience. init can run repeatedly, and later calls update existing config objects in place.
 * getAbTestConfig lets callers supply a default config that is registered when none was loaded.
 */
package com.nortafen.m2m.internal.analytics.abTests;

import android.text.TextUtils;

import com.nortafen.m2m.internal.log.Log;
import com.nortafen.m2m.internal.util.StringUtil;

import java.text.MessageFormat;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AbTestsConfigManager {
	private static final String TAG = "inmarket." + AbTestsConfigManager.class.getSimpleName();
	private HashMap<String, AbTestConfig> abTestConfigs = new HashMap<>();

	private AbTestsManager abTestsManager;

	public AbTestsConfigManager(AbTestsManager abTestsManager) {
		this.abTestsManager = abTestsManager;
	}

	public void init(String abTestsConfigJsonString) {
		Log.d(TAG, MessageFormat.format("abTestsConfigJsonString:{0}", abTestsConfigJsonString));

		// Empty input leaves any earlier configs untouched.
		if (StringUtil.isEmpty(abTestsConfigJsonString)) {
			return;
		}
		JSONArray configs;
		try {
			configs = new JSONArray(abTestsConfigJsonString);
		} catch (JSONException e) {
			// Malformed JSON is treated as an empty array, so the loop runs zero times and nothing
			// changes.
			configs = new JSONArray();
		}
		for (int i = 0; i < configs.length(); i++) {
			try {
				JSONObject abTestConfigJsonObject = configs.getJSONObject(i);
				String testName = abTestConfigJsonObject.optString("name");
				float audience = (float) abTestConfigJsonObject.optDouble("audience");
				// optBoolean falls back to false, so an entry without "enabled" is stored as
				// disabled.
				boolean enabled = abTestConfigJsonObject.optBoolean("enabled");

				// a missing audience is NaN and is skipped as well
				if (TextUtils.isEmpty(testName) || !(audience > 0)) {
					continue;
				}
				// Reusing the stored object means code already holding this config sees the new
				// audience and enabled flag.
				AbTestConfig config = abTestConfigs.get(testName);
				if (config == null) {
					config = new AbTestConfig(testName, audience);
				} else {
					config.setAudience(audience);
				}
				config.setEnabled(enabled);

				abTestConfigs.put(testName, config);
				// configureAbTest recomputes the active flag from the updated audience.
				abTestsManager.configureAbTest(config);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public AbTestConfig getAbTestConfig(String abTestName, AbTestConfig testConfig) {
		// Returns the loaded config when present. Otherwise the supplied default is stored under
		// its own getName() and returned, so later lookups by that name get the same instance.
		AbTestConfig config = abTestConfigs.get(abTestName);
		if (config == null) {
			abTestConfigs.put(testConfig.getName(), testConfig);
		} else {
			testConfig = config;
		}
		return testConfig;
	}
}
