package com.nortafen.m2m.internal.actions;

import android.os.Handler;
import android.os.Looper;

import com.nortafen.m2m.internal.State;

import org.json.JSONObject;

/**
 * "info": hands the decision data of the action to the listeners (onM2mDecisionWithData) on the
 * main thread.
 */
public class DecisionInfoActionHandler extends ActionHandler {

    public DecisionInfoActionHandler(JSONObject config) {
        super(config);
    }

    @Override
    protected void handle(ActionHandlerContext context) {
        JSONObject data = config.optJSONObject("data");
        final JSONObject payload = data != null ? data : config;
        new Handler(Looper.getMainLooper()).post(
                () -> State.singleton().getListenerManager().onM2mDecisionWithData(payload));
    }
}
