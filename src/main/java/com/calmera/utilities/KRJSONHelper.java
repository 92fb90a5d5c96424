package com.calmera.utilities;

import org.json.JSONException;
import org.json.JSONObject;

public class KRJSONHelper {

    /**
     * The string under key in a JSON object text, or null when the text is not an object or has
     * no such key. For example, ("{\"share_token\":\"ab12\"}", "share_token") gives "ab12".
     */
    public static String getString(String json, String key) {
        if (json == null) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(json);
            return object.isNull(key) ? null : object.getString(key);
        } catch (JSONException e) {
            return null;
        }
    }
}
