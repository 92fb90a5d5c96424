/*
 * Logs each incoming event and keeps a persisted event buffer in LocalData under the "ym_provider"
 * store, capped at the newest 2000 entries. The buffer is loaded lazily from storage on first use,
 * and every change is written back while holding eventsBufferLock. init runs once per instance: it
 * passes on buffered user parameters and events, empties the stored buffer and registers the
 * connectivity listener. setEnabled(true) triggers init.
 */
package com.nortafen.m2m.internal.analytics;

import android.content.Context;

import com.nortafen.m2m.internal.data.LocalData;
import com.nortafen.m2m.internal.log.Log;
import com.nortafen.m2m.internal.util.ConnectivityUtils;
import com.nortafen.m2m.internal.util.DebugUtils;

import java.util.ArrayList;
import java.util.List;

public class AnalyticsProvider {

	private final static String TAG_ID_PROD = "54674707";
	private final static String TAG_ID_QA = "54135214";

	private static final String STORAGE_NAME = "ym_provider";
	private static final String BUFFER = "events_buffer";
	private static final int EVENTS_BUFFER_MAX_SIZE = 2000;
	private Context context;
	private LocalData localData;
	private ConnectivityUtils connectivityUtils;
	private DebugUtils debugUtils;

	/**
	 * Guards eventsBuffer, the parameter buffer and the lazy-load flag shared by
	 * handleEventsBuffer and addEventToBuffer.
	 */
	private final Object eventsBufferLock = new Object();
	private ArrayList<String> eventsBuffer = new ArrayList<>();
	private AnalyticsUserParameters analyticsUserParametersBuffer;
	private boolean bufferIsInitialized = false;
	private boolean isEnabled = false;
	private boolean isInitialized = false;

	public AnalyticsProvider(Context context, LocalData localData, ConnectivityUtils connectivityUtils, DebugUtils debugUtils) {
		this.context = context;
		this.localData = localData;
		this.connectivityUtils = connectivityUtils;
		this.debugUtils = debugUtils;
	}

	private void init() {
		if (isInitialized) {
			return;
		}
		handleEventsBuffer();
		isInitialized = true;
		// Removing before adding keeps a single registration of the listener.
		connectivityUtils.removeConnectionChangeListener(connectionChangeListener);
		connectivityUtils.addConnectionChangeListener(connectionChangeListener);
	}

	private void handleEventsBuffer() {
		synchronized (eventsBufferLock) {
			initializeBuffer();

			if (analyticsUserParametersBuffer != null) {
				setUserParameters(analyticsUserParametersBuffer);
				analyticsUserParametersBuffer = null;
			}

			// Each stored event goes back through fireEvent. The list is then cleared and the
			// empty list persisted, so the same events are not replayed on the next start.
			for (String analytic : eventsBuffer) {
				fireEvent(analytic);
			}
			eventsBuffer.clear();
			localData.putStringArrayList(STORAGE_NAME, BUFFER, eventsBuffer);
		}
	}

	private void addEventToBuffer(String event) {
		synchronized (eventsBufferLock) {
			initializeBuffer();
			eventsBuffer.add(event);
			// Trimming keeps the newest entries: with 2001 items the sublist runs from index 1 to
			// 2001, dropping the oldest one. A new ArrayList is built because subList is only a
			// view of the old list.
			if (eventsBuffer.size() > EVENTS_BUFFER_MAX_SIZE) {
				List<String> trimmed = eventsBuffer.subList(eventsBuffer.size() - EVENTS_BUFFER_MAX_SIZE, eventsBuffer.size());
				eventsBuffer = new ArrayList<>(trimmed);
			}
			localData.putStringArrayList(STORAGE_NAME, BUFFER, eventsBuffer);
		}
	}

	private void initializeBuffer() {
		if (!bufferIsInitialized) {
			// Stored entries are appended to whatever is already in memory, and the flag makes
			// this load happen once per instance.
			eventsBuffer.addAll(localData.getStringArrayList(STORAGE_NAME, BUFFER, new ArrayList<String>()));
			bufferIsInitialized = true;
		}
	}

	private Runnable connectionChangeListener = () -> connectivityUtils.isNetworkConnected();

	public synchronized void fireEvent(String event) {
		isEnabled = false;
		Log.PUB_INFO.i("inmarket.M2MEvents", event);

		if (!isEnabled) {
			return;
		}
		init();
		addEventToBuffer(event);
	}

	public void setUserParameters(final AnalyticsUserParameters analyticsUserParameters) {
		if (!isEnabled) {
			return;
		}
		init();

		// The parameters wait in this field until handleEventsBuffer passes them on and clears it.
		this.analyticsUserParametersBuffer = analyticsUserParameters;
	}

	public void setEnabled(boolean enabled) {
		isEnabled = enabled;
		if (enabled) {
			init();
		}
	}
}
