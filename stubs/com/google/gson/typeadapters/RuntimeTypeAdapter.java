// Stand-in for Gson's extras RuntimeTypeAdapter (com.google.gson.typeadapters, never published in
// this form): (de)serializes a polymorphic base type by the label in the JSON field "type". An object
// whose label has no registered subtype is read as the default type given to create().
package com.google.gson.typeadapters;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.Map;

public final class RuntimeTypeAdapter<T> implements JsonSerializer<T>, JsonDeserializer<T> {

    private static final String TYPE_FIELD_NAME = "type";

    private final Class<T> baseType;
    private final Class<? extends T> defaultType;
    private final Map<String, Class<? extends T>> labelToSubtype = new LinkedHashMap<>();
    private final Map<Class<?>, String> subtypeToLabel = new LinkedHashMap<>();

    private RuntimeTypeAdapter(Class<T> baseType, Class<? extends T> defaultType) {
        if (baseType == null || defaultType == null) {
            throw new NullPointerException();
        }
        this.baseType = baseType;
        this.defaultType = defaultType;
    }

    public static <T> RuntimeTypeAdapter<T> create(Class<T> baseType, Class<? extends T> defaultType) {
        return new RuntimeTypeAdapter<>(baseType, defaultType);
    }

    public RuntimeTypeAdapter<T> registerSubtype(Class<? extends T> subtype, String label) {
        if (subtype == null || label == null) {
            throw new NullPointerException();
        }
        if (subtypeToLabel.containsKey(subtype) || labelToSubtype.containsKey(label)) {
            throw new IllegalArgumentException("types and labels must be unique");
        }
        labelToSubtype.put(label, subtype);
        subtypeToLabel.put(subtype, label);
        return this;
    }

    @Override
    public T deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        if (json == null || json.isJsonNull()) {
            return null;
        }
        if (!json.isJsonObject()) {
            throw new JsonParseException("cannot deserialize " + baseType + ": expected an object but was " + json);
        }
        JsonElement labelElement = json.getAsJsonObject().get(TYPE_FIELD_NAME);
        Class<? extends T> subtype = null;
        if (labelElement != null && labelElement.isJsonPrimitive()) {
            subtype = labelToSubtype.get(labelElement.getAsString());
        }
        if (subtype == null) {
            subtype = defaultType;
        }
        return context.deserialize(json, subtype);
    }

    @Override
    public JsonElement serialize(T src, Type typeOfSrc, JsonSerializationContext context) {
        if (src == null) {
            return null;
        }
        Class<?> srcType = src.getClass();
        JsonElement element = context.serialize(src, srcType);
        String label = subtypeToLabel.get(srcType);
        if (label != null && element.isJsonObject()) {
            JsonObject object = element.getAsJsonObject();
            if (!object.has(TYPE_FIELD_NAME)) {
                object.add(TYPE_FIELD_NAME, new JsonPrimitive(label));
            }
        }
        return element;
    }
}
