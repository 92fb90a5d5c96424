/*
 * Stand-in for com.google.gson.typeadapters.RuntimeTypeAdapter, a class of Gson's "extras" that was
 * never published in a Gson release (the published successor is RuntimeTypeAdapterFactory, with
 * another API). Written to the API that KeyRingExpressApi calls: create(base, defaultSubtype),
 * registerSubtype(subtype, label), registered with GsonBuilder.registerTypeAdapter(base, adapter).
 * The label is read from, and written to, the JSON field "type".
 */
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
    private static final String TYPE_FIELD = "type";

    private final Class<?> baseType;
    private final Class<? extends T> defaultType;
    private final Map<String, Class<? extends T>> labelToSubtype = new LinkedHashMap<>();
    private final Map<Class<?>, String> subtypeToLabel = new LinkedHashMap<>();

    private RuntimeTypeAdapter(Class<?> baseType, Class<? extends T> defaultType) {
        this.baseType = baseType;
        this.defaultType = defaultType;
    }

    /** Objects whose label is missing or not registered are read as defaultType. */
    public static <T> RuntimeTypeAdapter<T> create(Class<T> baseType, Class<? extends T> defaultType) {
        return new RuntimeTypeAdapter<>(baseType, defaultType);
    }

    public RuntimeTypeAdapter<T> registerSubtype(Class<? extends T> subtype, String label) {
        if (labelToSubtype.containsKey(label) || subtypeToLabel.containsKey(subtype)) {
            throw new IllegalArgumentException("types and labels must be unique");
        }
        labelToSubtype.put(label, subtype);
        subtypeToLabel.put(subtype, label);
        return this;
    }

    @Override
    public T deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        if (!json.isJsonObject()) {
            throw new JsonParseException("expected an object for " + baseType.getName() + " but was " + json);
        }
        JsonElement label = json.getAsJsonObject().get(TYPE_FIELD);
        Class<? extends T> subtype = label == null || !label.isJsonPrimitive() ? null : labelToSubtype.get(label.getAsString());
        return context.deserialize(json, subtype != null ? subtype : defaultType);
    }

    @Override
    public JsonElement serialize(T src, Type typeOfSrc, JsonSerializationContext context) {
        JsonElement json = context.serialize(src, src.getClass());
        String label = subtypeToLabel.get(src.getClass());
        if (label != null && json.isJsonObject()) {
            JsonObject object = json.getAsJsonObject();
            object.add(TYPE_FIELD, new JsonPrimitive(label));
        }
        return json;
    }
}
