/*
 * Sends analytics events to an AnalyticsProvider and then passes each one to an AbTestsManager,
 * which may send extra variant-tagged events back through pureFireEvent. User parameters are held
 * here and forwarded to the provider only when set.
 */
package com.nortafen.m2m.internal.analytics;

import com.nortafen.m2m.internal.analytics.abTests.AbTestsManager;

public class Analytics {
	public static final String PROVIDER_YANDEX = "yandex";
	public static final String PROVIDER_GOOGLE = "google";
	public static final String PROVIDER_NONE = "none";

	private AnalyticsUserParameters userParameters;
	private AbTestsManager abTestsManager;
	private AnalyticsProvider analyticsProvider;

	public Analytics(AnalyticsProvider analyticsProvider, AbTestsManager abTestsManager) {
		this.analyticsProvider = analyticsProvider;
		this.abTestsManager = abTestsManager;
	}

	public void fireEvent(String event) {
		// The event is sent first and A/B handling comes second. The A/B copies go through
		// pureFireEvent, so they skip the second step and are not handled as A/B events again.
		pureFireEvent(event);
		abTestsManager.handleAsAbTestEvent(this, event);
	}

	public void pureFireEvent(String event) {
		analyticsProvider.fireEvent(event);
	}

	public AnalyticsUserParameters getUserParameters() {
		// The lazily created object is not passed to the provider; only setUserParameters forwards
		// parameters.
		if (userParameters == null) {
			userParameters = new AnalyticsUserParameters();
		}
		return userParameters;
	}

	public void setUserParameters(AnalyticsUserParameters userParameters) {
		this.userParameters = userParameters;
		analyticsProvider.setUserParameters(userParameters);
	}

	public void setAnalyticsProviders(String providers) {
		// The match is case-insensitive and by substring, so "Google,YANDEX" enables the provider.
		// Nothing here ever disables it.
		if (providers != null && providers.toLowerCase().contains(PROVIDER_YANDEX)) {
			analyticsProvider.setEnabled(true);
		}
	}
}
