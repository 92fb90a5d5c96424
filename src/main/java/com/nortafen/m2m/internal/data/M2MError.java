package com.nortafen.m2m.internal.data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An SDK error as reported to listeners: toJson() gives
 * {"error":{"error_code":code,"error_message":message}}.
 */
public class M2MError {
    private final int code;
    private final String message;

    public M2MError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            JSONObject error = new JSONObject();
            error.put("error_code", code);
            error.put("error_message", message);
            json.put("error", error);
        } catch (JSONException e) {
            // put with a String key and plain values does not fail
        }
        return json;
    }

    @Override
    public String toString() {
        return "M2MError{" + code + ", " + message + "}";
    }
}
