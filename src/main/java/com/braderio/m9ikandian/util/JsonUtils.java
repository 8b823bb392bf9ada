package com.braderio.m9ikandian.util;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * JSON to and from beans with one shared Gson.
 */
public class JsonUtils {

    private static final Gson GSON = new Gson();

    /**
     * Throws JsonSyntaxException when the text is not JSON of that shape.
     */
    public static <T> T fromJson(String json, Class<T> classOfT) {
        return GSON.fromJson(json, classOfT);
    }

    /**
     * Null when the text is null, empty or not JSON of that shape.
     */
    public static <T> T fromJsonOrNull(String json, Class<T> classOfT) {
        if (json == null) {
            return null;
        }
        try {
            return GSON.fromJson(json, classOfT);
        } catch (JsonParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }
}
