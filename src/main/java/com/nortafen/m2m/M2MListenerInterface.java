package com.nortafen.m2m;

import org.json.JSONObject;

/**
 * Callbacks from the M2M SDK to the host app. Register an implementation with
 * M2MBeaconMonitor.registerListener or initApplication.
 */
public interface M2MListenerInterface {
    void engagementReceived();

    void engagementShowing();

    void engagementDismissed();

    void engagementNotAvailable();

    void onStartM2MService();

    void onM2MServiceStopped();

    void onAvailableOpps(JSONObject data);

    void onDetection(JSONObject data);

    /** error is {"error":{"error_code":int,"error_message":String}}. */
    void onError(JSONObject error);

    void onM2mDecisionWithData(JSONObject data);
}
