/*
 * Converts between JSON and objects through one shared Gson instance, either by class or by a
 * generic Type.
 */
package com.brivazo.mwpsdk.util;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class JsonUtil {
    private static final Gson GSON = new Gson();

    public static <T> T fromJson(String json, Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }

    /**
     * A Type keeps the element type of parameterized targets such as a list of a class, which a
     * Class argument cannot express.
     */
    public static <T> T fromJson(String json, Type type) {
        return GSON.fromJson(json, type);
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }
}
