package com.bellano.app;

import android.app.Application;

import com.ixronex.utils.ApplicationHolder;

import java.util.HashMap;
import java.util.Map;

/**
 * The Application: holds the process-wide instance, the app's route scheme and an in-memory keeper
 * of values that screens hand to each other.
 */
public class MGApp extends Application {

    public static MGApp sApp;

    private final Map<String, Object> mKeeper = new HashMap<String, Object>();

    @Override
    public void onCreate() {
        sApp = this;
        super.onCreate();
        ApplicationHolder.getInstance().setApplication(this);
    }

    public String getAppScheme() {
        return "go";
    }

    public void putObjToKeeper(String key, Object value) {
        mKeeper.put(key, value);
    }

    public Object getObjFromKeeper(String key) {
        return mKeeper.get(key);
    }

    public void removeObjFromKeeper(String key) {
        mKeeper.remove(key);
    }

    public String getStringFromKeeper(String key) {
        Object value = mKeeper.get(key);
        return value instanceof String ? (String) value : "";
    }

    public long getLongFromKeeper(String key) {
        Object value = mKeeper.get(key);
        return value instanceof Long ? (Long) value : 0L;
    }
}
