/*
 * Converts JSON text into nested HashMaps whose leaves are strings. transform takes the object
 * under "result", or under a named parent, and passes each member to deal. deal classifies the
 * value by its text and recurses: objects become maps keyed by member name, and arrays become maps
 * keyed by index strings "0", "1" and so on. JSONExceptions are printed, and the map filled so far
 * is returned.
 */
package com.brivazo.configcenter;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonToMapUtils {
    static JsonToMapUtils sJsonToMapUtils;

    public static JsonToMapUtils getInstance() {
        if (sJsonToMapUtils == null) {
            sJsonToMapUtils = new JsonToMapUtils();
        }

        return sJsonToMapUtils;
    }

    /**
     * Null json gives an empty map. Invalid text or a missing "result" object also gives an empty
     * map, because the exception is caught before any entry is added.
     */
    public Map<String, Object> transform(String json) {
        HashMap<String, Object> map = new HashMap<>();
        if (json != null) {
            try {
                JSONObject json_t = new JSONObject(json).getJSONObject("result");
                Iterator<String> it = json_t.keys();
                while (it.hasNext()) {
                    String key = it.next();
                    deal(json_t.get(key), map, key);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return map;
    }

    /**
     * Same as transform(json), but reads the object under the given parent key.
     */
    public Map<String, Object> transform(String parent, String json) {
        HashMap<String, Object> map = new HashMap<>();
        if (json != null) {
            try {
                JSONObject json_t = new JSONObject(json).getJSONObject(parent);
                Iterator<String> it = json_t.keys();
                while (it.hasNext()) {
                    String key = it.next();
                    deal(json_t.get(key), map, key);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return map;
    }

    /**
     * Returns 2 for text starting with "{" and 3 for text starting with neither bracket. Text
     * starting with "[" returns 0 if a ':' appears anywhere in it, otherwise 1. Examples: "[1,2]"
     * gives 1, "[{\"a\":1}]" gives 0, and ["a:b"] also gives 0 because of the colon inside the
     * string.
     */
    private int getJsonType(String str) {
        int flag = 0;
        str = str.trim();

        if (str.startsWith("[")) {
            if (str.contains(":")) {
                flag = 0;
            } else {
                flag = 1;
            }
        } else if (str.startsWith("{")) {
            flag = 2;
        } else {
            flag = 3;
        }

        return flag;
    }

    private void deal(Object value, Map map, String key) {
        // Null values add no entry.
        if (value == null) return;

        Map itemMap = null;
        int flag = getJsonType(value.toString());
        // A String whose text starts with "[" or "{" is forced to case 3 so it is stored as text
        // instead of being cast to JSONArray or JSONObject.
        if (value instanceof String) {
            flag = 3;
        }

        switch (flag) {
            case 0:
                itemMap = new HashMap();
                dealWithJsonArray((JSONArray) value, itemMap);
                map.put(key, itemMap);
                break;
            case 1:
                itemMap = new HashMap();
                dealWithList((JSONArray) value, itemMap);
                map.put(key, itemMap);
                break;
            case 2:
                itemMap = new HashMap();
                dealWithJsonObject((JSONObject) value, itemMap);
                map.put(key, itemMap);
                break;
            case 3:
                // Numbers and booleans are stored as their text, so 5 becomes "5" and true becomes
                // "true".
                map.put(key, value.toString());
                break;
        }
    }

    private void dealWithJsonObject(JSONObject jo, Map map) {
        Iterator<String> it = jo.keys();
        while (it.hasNext()) {
            String key = it.next();
            try {
                deal(jo.get(key), map, key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Elements are passed through unchanged, so [{"a":1},2] becomes {"0":{"a":"1"},"1":"2"}.
     */
    private void dealWithJsonArray(JSONArray array, Map map) {
        for (int index = 0; index < array.length(); ++index) {
            deal(array.opt(index), map, index + "");
        }
    }

    private void dealWithList(JSONArray array, Map map) {
        for (int index = 0; index < array.length(); ++index) {
            // Concatenating with "" makes every element a String, which deal stores as text.
            // [1,true] becomes {"0":"1","1":"true"}, and [[1,2]] becomes {"0":"[1,2]"}.
            deal(array.opt(index) + "", map, index + "");
        }
    }
}
