/*
 * Process-wide holder that passes configuration reads, writes and refreshes to one
 * RuntimeLibConfigSource installed through install. Until a source is installed, writes and
 * refresh do nothing and reads return fixed defaults: null for strings, false for booleans and -1
 * for ints. It also keeps a static force-updated mark that the code here only ever sets to true.
 */
package com.brivazo.xteam.runtimelibmanager;

import android.util.Log;

public class RuntimeLibConfig {
    private static final String TAG = "ThousandSunnyConfigParser";

    private static RuntimeLibConfig sInstance = null;
    private static boolean sForceUpdated = false;
    private RuntimeLibConfigSource mConfigSource;

    public static RuntimeLibConfig getInstance() {
        if (sInstance == null) {
            sInstance = new RuntimeLibConfig();
        }
        return sInstance;
    }

    private RuntimeLibConfig() {
    }

    /**
     * A null source is ignored, so an installed source can be replaced by another non-null one but
     * never cleared.
     */
    private void setConfigSource(RuntimeLibConfigSource configSource) {
        if (configSource != null) {
            mConfigSource = configSource;
        }
    }

    public boolean isReady() {
        return mConfigSource != null;
    }

    public static void install(RuntimeLibConfigSource configSource) {
        getInstance().setConfigSource(configSource);
    }

    public void refresh() {
        if (mConfigSource != null) {
            mConfigSource.refresh();
        }
    }

    public void putInt(String key, int value) {
        if (mConfigSource != null) {
            mConfigSource.putInt(key, value);
        }
    }

    public void putString(String key, String value) {
        if (mConfigSource != null) {
            mConfigSource.putString(key, value);
        }
    }

    public void putBoolean(String key, boolean value) {
        if (mConfigSource != null) {
            mConfigSource.putBoolean(key, value);
        }
    }

    /**
     * Always logs and returns false; the installed source's own isForceUpdate is not asked.
     */
    public boolean isForceUpdate() {
        Log.d(TAG, "forceUpdate: false");
        return false;
    }

    public boolean isForceUpdated() {
        return sForceUpdated;
    }

    /**
     * sForceUpdated is static and nothing here resets it, so the mark lasts for the rest of the
     * process.
     */
    public void markForceUpdated() {
        sForceUpdated = true;
    }

    /**
     * XWalkController treats this null like an empty download URL or checksum, so with no source
     * installed its downloads are skipped.
     */
    public String getString(String key) {
        return mConfigSource != null ? mConfigSource.getString(key) : null;
    }

    public boolean getBoolean(String key) {
        return mConfigSource != null ? mConfigSource.getBoolean(key) : false;
    }

    public int getInt(String key) {
        return mConfigSource != null ? mConfigSource.getInt(key) : -1;
    }

}
