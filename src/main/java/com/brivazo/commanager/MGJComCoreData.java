/*
 * Keeps the component configs in a concurrent map keyed by category. initData fills it in two
 * steps. First it reads the JSON list shipped in the assets at the given path, marking plugin and
 * sdk_plugin entries as asset-located. Then, if dynamic resources are supported, it adds the
 * configs saved in preferences, which replace shipped ones of the same category. setConfig and
 * addConfig update the map and save through Pre, which keeps all saved configs as one JSON list
 * and rewrites it on each put.
 */
package com.brivazo.commanager;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The configs of the components by category: those the app ships (the JSON list in its assets at
 * the path given), overlaid by those that upgrades added, which are kept in preferences.
 */
class MGJComCoreData {
    private static final String PREF_NAME = "mgjcom_config";
    private static final String PREF_KEY = "configs";

    /** A component as a config file or an upgrade describes it. */
    static class MGJComInfo {
        String mCatagory;
        String packageName;
        String entryName;
        String type;
        String version;
        String mProtocalVersion;
        String fileName;
        String filePath;
        List<String> services;

        @Override
        public String toString() {
            return mCatagory + ":" + packageName + "." + entryName + "@" + version;
        }
    }

    private final Context mContext;
    private final String mConfigPath;
    /**
     * Holds one config per category. getAllConfig hands this map out as is, so callers see later
     * changes.
     */
    private final Map<String, MGJComConfig> mConfigs = new ConcurrentHashMap<String, MGJComConfig>();
    private final Pre mPre;

    MGJComCoreData(Context context, String configPath) {
        mContext = context;
        mConfigPath = configPath;
        mPre = new Pre(context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE));
    }

    static void initConfigByInfo(MGJComInfo info, MGJComConfig config) {
        config.catagory = info.mCatagory;
        config.packageName = info.packageName;
        config.entryName = info.entryName;
        config.type = info.type;
        config.version = info.version;
        config.protocolVersion = info.mProtocalVersion;
        config.fileName = info.fileName;
        config.filePath = info.filePath;
        config.services = info.services;
    }

    /** Reads the shipped configs, then the upgraded ones (only where dynamic resources work). */
    void initData(boolean supportDynamicRes) {
        // A second call starts over. Configs added with setConfig come back only when
        // supportDynamicRes is true, from preferences.
        mConfigs.clear();
        List<MGJComInfo> shipped = null;
        try {
            InputStream in = mContext.getAssets().open(mConfigPath);
            try {
                shipped = new Gson().fromJson(new InputStreamReader(in, "UTF-8"),
                        new TypeToken<List<MGJComInfo>>() { }.getType());
            } finally {
                in.close();
            }
        } catch (Exception e) {
            // A missing or unreadable asset is logged and leaves no shipped configs; the method
            // goes on.
            MGJComLog.d(MGJComCore.tag, "no component config at " + mConfigPath + ": " + e);
        }
        if (shipped != null) {
            for (MGJComInfo info : shipped) {
                MGJComConfig config = new MGJComConfig();
                initConfigByInfo(info, config);
                // Only the installable types are marked as packaged in the assets; "com" entries
                // keep LOCATION_NONE.
                if ("plugin".equals(info.type) || "sdk_plugin".equals(info.type)) {
                    config.setLocation(MGJComConfig.InstallLocation.LOCATION_ASSET);
                }
                // If two shipped entries share a category, the later one in the list wins.
                mConfigs.put(config.getCatagory(), config);
            }
        }
        if (supportDynamicRes) {
            // An upgraded config replaces the shipped one of the same category.
            mConfigs.putAll(mPre.getAllConfig());
        }
    }

    MGJComConfig getConfig(String category) {
        // A null category gives null instead of reaching ConcurrentHashMap, which throws on null
        // keys.
        return category == null ? null : mConfigs.get(category);
    }

    Map<String, MGJComConfig> getAllConfig() {
        return mConfigs;
    }

    void addConfig(MGJComConfig config) {
        setConfig(config);
    }

    void setConfig(MGJComConfig config) {
        mConfigs.put(config.getCatagory(), config);
        // Also saved, so initData reloads the config after a restart when supportDynamicRes is
        // set.
        mPre.put(config);
    }

    Pre testGetPre() {
        return mPre;
    }

    /** The configs that upgrades added, as kept in preferences. */
    static class Pre {
        private final SharedPreferences mPreferences;

        Pre(SharedPreferences preferences) {
            mPreferences = preferences;
        }

        Map<String, MGJComConfig> getAllConfig() {
            Map<String, MGJComConfig> map = new ConcurrentHashMap<String, MGJComConfig>();
            List<MGJComConfig> list = null;
            try {
                // With nothing saved, this reads "[]", an empty list.
                list = new Gson().fromJson(mPreferences.getString(PREF_KEY, "[]"),
                        new TypeToken<List<MGJComConfig>>() { }.getType());
            } catch (RuntimeException e) {
                // Malformed JSON gives an empty map instead of an exception.
                MGJComLog.d(MGJComCore.tag, "unreadable upgraded configs: " + e);
            }
            if (list != null) {
                for (MGJComConfig config : list) {
                    map.put(config.getCatagory(), config);
                }
            }
            return map;
        }

        /**
         * Reads the whole saved list, replaces the entry of this category and writes everything
         * back as one string. It is synchronized so that two puts in this process don't lose each
         * other's entry. apply() writes to disk in the background.
         */
        synchronized void put(MGJComConfig config) {
            Map<String, MGJComConfig> map = getAllConfig();
            map.put(config.getCatagory(), config);
            mPreferences.edit().putString(PREF_KEY, new Gson().toJson(new ArrayList<MGJComConfig>(map.values()))).apply();
        }
    }
}
