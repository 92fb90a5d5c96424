/*
 * Holds the host app's SDK listeners and relays each SDK event to them in registration order. The
 * four engagement events are first sent through M2MServiceUtil.sendDeviceLogEvent, tagged with the
 * event type and impression id last set, and only then passed to the listeners. Service start and
 * stop, opportunities, detections, errors and decisions go to the listeners alone.
 */
package com.nortafen.m2m.internal;

import com.nortafen.m2m.M2MListenerInterface;
import com.nortafen.m2m.internal.log.Log;
import com.nortafen.m2m.internal.network.DeviceLogEventNetTask;

import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

/**
 * Fans SDK events out to every registered M2MListenerInterface. The engagement events are also
 * reported as device log events (e2_*) under the current event type and impression id.
 */
public class M2MListenerManager {
    private static final String TAG = "inmarket.M2MListenerManager";

    /**
     * Each loop walks a snapshot, so a listener may register or unregister others during a
     * callback without a ConcurrentModificationException; the change applies from the next event.
     */
    private final CopyOnWriteArrayList<M2MListenerInterface> listeners = new CopyOnWriteArrayList<>();
    /**
     * Both stay null until set and are not cleared here, so later engagement logs reuse the last
     * values.
     */
    private String currentEventType;
    private String impressionId;

    public M2MListenerManager() {
    }

    /** A null listener is ignored; a listener is held only once. */
    public void register(M2MListenerInterface listener) {
        if (listener != null) {
            listeners.addIfAbsent(listener);
        }
    }

    public void unregister(M2MListenerInterface listener) {
        if (listener != null) {
            // Removes by equals; removing a listener that was never registered does nothing.
            listeners.remove(listener);
        }
    }

    public void setCurrentEventType(String currentEventType) {
        this.currentEventType = currentEventType;
    }

    public void setImpressionId(String impressionId) {
        this.impressionId = impressionId;
    }

    private void logEvent(String event) {
        // The values are read at call time, so the setters must run before the engagement event
        // they describe.
        M2MServiceUtil.sendDeviceLogEvent(event, currentEventType, impressionId);
    }

    public void engagementReceived() {
        logEvent(DeviceLogEventNetTask.EVENT_E2_RECEIVED);
        for (M2MListenerInterface l : listeners) {
            l.engagementReceived();
        }
    }

    /** The listener interface has no preload callback: this is only reported as a device event. */
    public void engagementPreloaded() {
        logEvent(DeviceLogEventNetTask.EVENT_E2_PRELOADED);
    }

    public void engagementShowing() {
        logEvent(DeviceLogEventNetTask.EVENT_E2_SHOWN);
        for (M2MListenerInterface l : listeners) {
            l.engagementShowing();
        }
    }

    public void engagementDismissed() {
        logEvent(DeviceLogEventNetTask.EVENT_E2_DISMISS);
        for (M2MListenerInterface l : listeners) {
            l.engagementDismissed();
        }
    }

    public void engagementNotAvailable() {
        logEvent(DeviceLogEventNetTask.EVENT_E2_NO_AD);
        for (M2MListenerInterface l : listeners) {
            l.engagementNotAvailable();
        }
    }

    public void onStartM2MService() {
        for (M2MListenerInterface l : listeners) {
            l.onStartM2MService();
        }
    }

    public void onM2MServiceStopped() {
        for (M2MListenerInterface l : listeners) {
            l.onM2MServiceStopped();
        }
    }

    public void onAvailableOpps(JSONObject data) {
        for (M2MListenerInterface l : listeners) {
            l.onAvailableOpps(data);
        }
    }

    public void onDetection(JSONObject data) {
        for (M2MListenerInterface l : listeners) {
            l.onDetection(data);
        }
    }

    public void onError(JSONObject error) {
        // Errors are also written to the SDK's verbose log before they go to the listeners.
        Log.v(TAG, "onError() - " + error);
        for (M2MListenerInterface l : listeners) {
            l.onError(error);
        }
    }

    public void onM2mDecisionWithData(JSONObject data) {
        for (M2MListenerInterface l : listeners) {
            l.onM2mDecisionWithData(data);
        }
    }
}
