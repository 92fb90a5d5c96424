/*
 * Wraps Analytics with once-per-day and once-per-install events. LocalData flags in the
 * "analytics" store remember what was already sent, and the other calls are forwarded unchanged.
 */
package com.nortafen.m2m.internal.analytics;

import com.nortafen.m2m.internal.data.LocalData;

import java.util.Calendar;

public class AnalyticsManager {
	private final String STORAGE_NAME = "analytics";
	private static final String LAST_SYNC_DAY = "daily_sync_time";
	private static final String UNIQUE_RUN_EVENT_FIRED = "unique_event_fired";

	private Analytics analytics;
	private LocalData localData;

	public AnalyticsManager(Analytics analytics, LocalData localData) {
		this.analytics = analytics;
		this.localData = localData;
	}

	public void setAnalyticsProviders(String providers) {
		analytics.setAnalyticsProviders(providers);
	}

	public void handleDailyPresenceEvent() {
		// The default -1 never equals a DAY_OF_YEAR value (1 to 366), so the first call on a fresh
		// install fires.
		int lastDaySent = localData.getInt(STORAGE_NAME, LAST_SYNC_DAY, -1);
		Calendar calendar = Calendar.getInstance();
		int currentDayOfYear = calendar.get(Calendar.DAY_OF_YEAR);

		// Only the day number is compared. A stored 45 on day 46 fires and stores 46, while a
		// second call on day 46 does nothing.
		if (currentDayOfYear != lastDaySent) {
			localData.putInt(STORAGE_NAME, LAST_SYNC_DAY, currentDayOfYear);
			fireEvent("daily_sync");
		}
	}

	public void handleUniqueInstallEvent() {
		boolean uniqueRunEventFired = localData.getBoolean(STORAGE_NAME, UNIQUE_RUN_EVENT_FIRED, false);
		if (!uniqueRunEventFired) {
			// The flag is written before firing, so later calls skip the event even if the process
			// ends right after this line.
			localData.putBoolean(STORAGE_NAME, UNIQUE_RUN_EVENT_FIRED, true);

			fireEvent("unique_install");
		}
	}

	public AnalyticsUserParameters getUserParameters() {
		return analytics.getUserParameters();
	}

	public void setUserParameters(AnalyticsUserParameters analyticsUserParameters) {
		analytics.setUserParameters(analyticsUserParameters);
	}

	public void fireEvent(String event) {
		analytics.fireEvent(event);
	}
}
