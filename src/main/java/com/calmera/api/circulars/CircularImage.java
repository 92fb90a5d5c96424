/*
 * One circular image: its URL and its sizes, each read from the JSON when asked.
 */
package com.calmera.api.circulars;

import org.json.JSONObject;

public class CircularImage extends ApiModel {
    static final String KEY_URL = "url";
    static final String KEY_REQUESTED_WIDTH = "requested_width";
    static final String KEY_WIDTH = "width";
    static final String KEY_HEIGHT = "height";

    public CircularImage() {
        super(new JSONObject());
    }
    
    public CircularImage(JSONObject json) {
        super(json);
    }

    public String getUrl() {
        return json.optString(KEY_URL);
    }

    /**
     * optInt gives 0 for a missing key, so the returned Integer is never null; images without
     * requested_width match a request for width 0.
     */
    public Integer getRequestedWidth() {
        return json.optInt(KEY_REQUESTED_WIDTH);
    }

    public Integer getWidth() {
        return json.optInt(KEY_WIDTH);
    }

    public Integer getHeight() {
        return json.optInt(KEY_HEIGHT);
    }
}
