package com.brivazo.mgjpfcommon.util;

import com.google.gson.Gson;

import org.json.JSONObject;

import java.lang.reflect.Type;

/**
 * Gson and org.json helpers of the pay platform.
 */
public class JsonUtils {
    private static final Gson GSON = new Gson();

    public static <T> T fromJson(String json, Type type) {
        return GSON.fromJson(json, type);
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }

    public static <T> T fromJsonObject(JSONObject jsonObject, Class<T> clazz) {
        return jsonObject == null ? null : fromJson(jsonObject.toString(), clazz);
    }

    public static <T> T fromJson(JSONObject jsonObject, Class<T> clazz) {
        return fromJsonObject(jsonObject, clazz);
    }

    /** The text of one field of a JSON object (an object or array as its JSON), or null. */
    public static String extractField(String json, String field) {
        try {
            Object value = new JSONObject(json).opt(field);
            return value == null || value == JSONObject.NULL ? null : value.toString();
        } catch (Exception e) {
            ErrorLogger.log(e);
            return null;
        }
    }

    public static String getString(String json, String field) {
        return extractField(json, field);
    }
}
