/*
 * Builds the request that reports an ad decision, posted to /advertiser/decision with task type
 * MOMENTS_AD. The caller sets the public fields before the request is built, and postBody adds
 * them to the parms object it is given and returns that same object.
 */
package com.nortafen.m2m.internal.network;

import org.json.JSONException;
import org.json.JSONObject;

/** Reports the ad decision flags and the impression id.
 * parms: {
 *   ad_push:       "[01]"
 *   pub_push:      "[01]"
 *   pub_link:      "[01]"
 *   impression_id: impression id
 * }
 */
public class AdvertiserDecisionNetTask extends PostNetworkTask {

    public boolean advertiserPush;
    public boolean publisherPush;
    public boolean publisherLink;
    public String impressionId;


    public AdvertiserDecisionNetTask() {
        taskType = TaskType.MOMENTS_AD;
    }


    @Override
    public String baseUrl() {
        return "ads-api.example";
    }


    @Override
    public String urlPath() {
        return "/advertiser/decision";
    }


    @Override
    public JSONObject postBody(JSONObject parms) throws JSONException {
        // Each flag goes out as the string "1" or "0", not as a JSON boolean or number; for
        // example, advertiserPush true gives ad_push "1".
        parms.put("ad_push",         String.valueOf(advertiserPush ? 1 : 0));
        parms.put("pub_push",        String.valueOf(publisherPush ? 1 : 0));
        parms.put("pub_link",        String.valueOf(publisherLink ? 1 : 0));
        parms.put("impression_id",        impressionId);
        return parms;
    }

}
