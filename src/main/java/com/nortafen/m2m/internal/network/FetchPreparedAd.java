/*
 * Fetches an ad prepared ahead of time for a server push identified by pushId, with task type
 * SERVER_PUSH_AD. The install id and signature are sent with it, along with a fixed m2m_rels value
 * that differs from the one DeviceInitNetTask sends.
 */
package com.nortafen.m2m.internal.network;

import org.json.JSONException;
import org.json.JSONObject;

public class FetchPreparedAd extends PostNetworkTask {

    public String pushId;
    public String instId;
    public String instSign;

    public FetchPreparedAd() {
        taskType = TaskType.SERVER_PUSH_AD;
    }

    @Override
    public String baseUrl() {
        return "ads-api.example";
    }

    @Override
    public String urlPath() {
        return "/flexible-moment/fetch-prepared-ad";
    }



    @Override
    public JSONObject postBody(JSONObject parms) throws JSONException {
        parms.put("inst_id", instId);
        parms.put("inst_sign", instSign);
        parms.put("m2m_rels", "300");
        parms.put("inm_push_id", pushId);
        return parms;
    }
}
