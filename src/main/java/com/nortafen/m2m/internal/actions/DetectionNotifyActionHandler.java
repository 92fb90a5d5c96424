package com.nortafen.m2m.internal.actions;

import com.nortafen.m2m.internal.M2MServiceUtil;

import org.json.JSONObject;

/**
 * "detection-notify": tells the listeners that a detection happened (onDetection on the main
 * thread), passing the action's payload.
 */
public class DetectionNotifyActionHandler extends ActionHandler {

    public DetectionNotifyActionHandler(JSONObject config) {
        super(config);
    }

    @Override
    protected void handle(ActionHandlerContext context) {
        JSONObject payload = config.optJSONObject("payload");
        M2MServiceUtil.notifyAMIBeacon(payload != null ? payload : config);
    }
}
