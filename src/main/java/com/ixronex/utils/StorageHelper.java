/*
 * Stores each string value in three places: Settings.System, a private SharedPreferences file, and
 * a file in a hidden folder under the public Downloads directory, all keyed by the app name plus
 * the given key. Reads try those stores in that order and copy a value found later back into the
 * earlier ones, so a value can still be read while any one copy remains. It relies on
 * ApplicationHolder holding the Application and on DeviceInfo for the app name.
 */
package com.ixronex.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;

import com.ixronex.utils.io.FileUtils;

import java.io.File;

/**
 * Simple KV storage for settings.
 * Values stored with <code>setValue</code> can be read with <code>getValue</code>.
 * A prefix with <code>appName_</code> will be ensured for each key.
 * Each value is kept in Settings.System, SharedPreferences and an external file.
 */
public class StorageHelper {
    private static final String STORAGE_SUFFIX = "_enhanced_storage";

    private static Context getContext() {
        return ApplicationHolder.getInstance().getApplication();
    }

    private static ContentResolver getContentResolver() {
        return getContext().getContentResolver();
    }

    public static File getExternalFile(String fileName) {
        File basePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        // The folder name starts with a dot: for the app name "demo" it is
        // ".demo_enhanced_storage".
        File dir = new File(basePath, hiddenDirName());
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, fileName);
    }

    private static String prefixedKey(String key) {
        // With the app name "demo", key "uid" becomes "demo_uid". That key is used in all three
        // stores and also as the external file name.
        return DeviceInfo.getAppName() + "_" + key;
    }

    private static String hiddenDirName() {
        return "." + DeviceInfo.getAppName() + STORAGE_SUFFIX;
    }

    private static String prefsName() {
        return DeviceInfo.getAppName() + STORAGE_SUFFIX;
    }

    public static String getValue(String key) {
        key = prefixedKey(key);
        String value = getSystemSetting(key);

        // A null or empty system setting sends the read on to the preferences.
        if (TextUtils.isEmpty(value)) {
            SharedPreferences prefs = getContext().getSharedPreferences(prefsName(), Context.MODE_PRIVATE);
            value = prefs.getString(key, "");
            if (!TextUtils.isEmpty(value)) {
                // Refills the first store from the second.
                putSystemSetting(key, value);
            } else {
                // The file is read only when both earlier stores are empty, and a value found
                // there is copied back into both.
                value = FileUtils.readFileToString(getExternalFile(key));
                if (!TextUtils.isEmpty(value)) {
                    putSystemSetting(key, value);
                    // commit writes synchronously, before getValue returns.
                    prefs.edit().putString(key, value).commit();
                }
            }
        }

        return value;
    }

    public static void setValue(String key, String value) {
        key = prefixedKey(key);
        // Writes go to settings, then preferences, then file. A settings failure is swallowed, so
        // the other two are still written.
        putSystemSetting(key, value);
        SharedPreferences prefs = getContext().getSharedPreferences(prefsName(), Context.MODE_PRIVATE);
        prefs.edit().putString(key, value).commit();
        FileUtils.writeStringToFile(value, getExternalFile(key));
    }

    private static void putSystemSetting(String key, String value) {
        try {
            // Writing Settings.System can throw, for example a SecurityException without
            // permission to write system settings. Any exception is ignored, and reads then fall
            // back to the other stores.
            Settings.System.putString(getContentResolver(), key, value);
        } catch (Exception e) {
        }
    }

    private static String getSystemSetting(String key) {
        String value = null;
        try {
            // Gives null when the key is missing or the read fails.
            value = Settings.System.getString(getContentResolver(), key);
        } catch (Exception e) {
        }
        return value;
    }
}
