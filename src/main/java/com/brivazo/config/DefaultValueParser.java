package com.brivazo.config;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Iterator;

/**
 * Reads a key's value out of its group's JSON: the key's first segment names the group, the rest
 * walks down its objects. A string or number gives its text, an object or array its JSON; a key
 * that isn't there gives "".
 */
class DefaultValueParser implements ValueResolver<JsonElement, String> {
    @Override
    public String resolve(KeyPath path, JsonElement config) {
        if (path == null || config == null || config.isJsonNull()) {
            return "";
        }
        JsonElement current = config;
        KeyPath rest = path.rest();
        Iterator segments = rest.iterator();
        while (rest != KeyPath.EMPTY && segments.hasNext()) {
            String segment = (String) segments.next();
            if (!current.isJsonObject() || !((JsonObject) current).has(segment)) {
                return "";
            }
            current = ((JsonObject) current).get(segment);
        }
        if (current.isJsonNull()) {
            return "";
        }
        return current.isJsonPrimitive() ? current.getAsString() : current.toString();
    }
}
