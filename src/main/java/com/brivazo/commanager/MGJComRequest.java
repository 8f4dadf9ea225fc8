package com.brivazo.commanager;

import java.util.Map;

/**
 * A call of a component: its category, the action (the name of the ComEntry method) and its
 * arguments by name.
 */
public class MGJComRequest {
    private final String mCategory;
    private final String mAction;
    private final Map<String, Object> mMap;

    MGJComRequest(String category, String action, Map<String, Object> map) {
        mCategory = category;
        mAction = action;
        mMap = map;
    }

    public String getCategory() {
        return mCategory;
    }

    public String getAction() {
        return mAction;
    }

    public Map<String, Object> getMap() {
        return mMap;
    }

    public static class Factory {
        public static MGJComRequest getRequest(String category, String action, Map<String, Object> map) {
            return new MGJComRequest(category, action, map);
        }
    }
}
