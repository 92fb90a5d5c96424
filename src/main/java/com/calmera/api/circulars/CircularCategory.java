/*
 * A circular category read from JSON, with a missing id or name read as an empty string.
 */
package com.calmera.api.circulars;

import org.json.JSONObject;

public class CircularCategory extends ApiModel {
    static final String KEY_NAME = "name";
    static final String KEY_ID = "id";

    public CircularCategory(JSONObject json) {
        super(json);
    }

    public String getId() {
        return json.optString(KEY_ID);
    }

    public String getName() {
        return json.optString(KEY_NAME);
    }
}
