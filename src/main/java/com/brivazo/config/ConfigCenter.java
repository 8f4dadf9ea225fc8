/*
 * Singleton hub that builds a SharedPrefsStore with a MemoryConfigStore over it, answers string
 * lookups by key path, and registers ConfigValue objects so they receive later updates. setup must
 * run before refresh can do anything, because only setup creates the ConfigUpdater over the memory
 * storage.
 */
package com.brivazo.config;

import android.content.Context;
import android.text.TextUtils;

import com.ixronex.utils.ApplicationHolder;

public class ConfigCenter {
    private volatile static ConfigCenter instance;

    private Context mContext;

    private CachedStorage cachedStorage;
    private LocalStorage localStorage;

    private ConfigUpdater updater;

    private ConfigCenter() {
        mContext = ApplicationHolder.getInstance().getApplication();
        localStorage = new SharedPrefsStore(mContext);
        cachedStorage = new MemoryConfigStore(mContext, localStorage);
    }

    public static void setup(){
        getInstance().init();
    }

    /**
     * Synchronized so concurrent first callers share a single instance.
     */
    static synchronized ConfigCenter getInstance() {
        if (instance == null) {
            instance = new ConfigCenter();
        }

        return instance;
    }

    String getString(String keyPath, String defaultVal) {
        return resolve(KeyPath.parse(keyPath), defaultVal);
    }

    private void init() {
        updater = new ConfigUpdater(cachedStorage);
    }

    /**
     * Tries memory storage, then local storage, then memory storage again, treating an empty
     * string as missing at each step. A key that holds "" therefore yields defaultVal.
     */
    String resolve(KeyPath targetKey, String defaultVal) {
        String result = cachedStorage.getString(targetKey);

        if (TextUtils.isEmpty(result)) {
            result = localStorage.getString(targetKey);
        }

        if (TextUtils.isEmpty(result)) {
            result = cachedStorage.getString(targetKey);
        }

        return !TextUtils.isEmpty(result) ? result : defaultVal;
    }

    void bind(String key, ConfigValue value) {
        bind(KeyPath.parse(key), value);
    }

    void bind(KeyPath targetKey, ConfigValue value) {
        cachedStorage.register(targetKey, value);
    }

    /**
     * Before setup the updater is null, so the call is silently ignored.
     */
    public static void refresh() {
        if (getInstance().updater != null) {
            getInstance().updater.refresh();
        }
    }
}
