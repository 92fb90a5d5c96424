/*
 * Action handler whose handle step only stores the Android context from its action context in
 * configContext and does nothing else.
 */
package com.nortafen.m2m.internal.actions;

import android.content.Context;

import org.json.JSONObject;

public class SATConfigActionHandler extends ActionHandler {

    private static String TAG = "inmarket.SATConfigActionHandler";
    private Context configContext = null;

    public SATConfigActionHandler(JSONObject json){
        super(json);
    }


    @Override
    protected void handle(ActionHandlerContext context) {
        this.configContext = context.androidContext();
    }


}
