/*
 * Base for models that read their fields lazily from a wrapped org.json JSONObject instead of
 * copying them into fields. Subclasses pass their JSON to the constructor, and their getters call
 * the helpers here, or opt* methods on the shared json field, at each call.
 */
package com.calmera.api.circulars;

import com.calmera.utilities.ISO8601DateFormat;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ApiModel {
    JSONObject json;

    protected ApiModel() {
        this(new JSONObject());
    }

    /**
     * A null argument becomes an empty object, so opt* getters on json never meet a null.
     */
    protected ApiModel(JSONObject json) {
        if (null == json) {
            this.json = new JSONObject();
        } else {
            this.json = json;
        }
    }

    public String getJsonString() {
        return json.toString();
    }

    /**
     * A missing key gives an empty list. A non-object entry reaches the subclass constructor as
     * null and becomes an empty model; only entries that reflection fails to build are skipped.
     */
    @SuppressWarnings("unchecked")
    protected <T extends ApiModel> List<T> getArray(Class<T> klass, String key) {
        List<T> objects = new ArrayList<T>();
        JSONArray jsonArray = json.optJSONArray(key);
        if (null == jsonArray) {
            jsonArray = new JSONArray();
        }
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.optJSONObject(i);
            T object = buildObject(klass, jsonObject);
            if (null != object) {
                objects.add(object);
            }
        }

        return objects;
    }

    /**
     * klass needs a public constructor taking a JSONObject. Any failure prints a message and
     * returns null instead of throwing.
     */
    protected <T extends ApiModel> T buildObject(Class<T> klass, JSONObject jsonObject) {
        T object = null;

        try {
            Constructor<T> constructor = klass.getConstructor(JSONObject.class);
            object = constructor.newInstance(jsonObject);
        } catch (Exception e) {
            System.err.println("Couldn't build the ApiModel subclass");
        }

        return object;
    }
    
    protected Date getDate(String key) {
        String dateString = json.optString(key);
        return ISO8601DateFormat.parse(dateString);
    }

    /**
     * Only the integer 1 counts as true, so a missing key, 0 or 2 all give false.
     */
    protected boolean getBooleanFromInteger(String key) {
        int intValue = json.optInt(key);
        return 1 == intValue;
    }
}
