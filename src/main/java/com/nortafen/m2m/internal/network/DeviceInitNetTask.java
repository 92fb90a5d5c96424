/*
 * Builds the device initialisation request from five caller-set string fields, posted to
 * /device/init. postBody copies each field under its wire key and always adds the fixed m2m_rels
 * value.
 */
package com.nortafen.m2m.internal.network;

import org.json.JSONException;
import org.json.JSONObject;

/** Device initialisation request.
 * parms: {
 *   inst_id, inst_sign, m2m_rels ("415"), env, push_token, bundle_id
 * }
 */

public class DeviceInitNetTask extends PostNetworkTask  {
    public String          bundleId;
    public String          env;
    public String          instId;
    public String          instSign;
    public String          pushToken;

    @Override
    public String baseUrl() {
        return "ads-api.example";
    }

    @Override
    public String urlPath() {
        return "/device/init";
    }



    @Override
    public JSONObject postBody(JSONObject parms) throws JSONException {
        // JSONObject.put with a null value removes the key, so any field left unset is missing
        // from the body rather than sent empty.
        parms.put("inst_id",                 instId);
        parms.put("inst_sign",               instSign);
        parms.put("m2m_rels",                "415");
        parms.put("env",                     env);
        parms.put("push_token",              pushToken);
        parms.put("bundle_id",               bundleId);
        return parms;
    }

}
