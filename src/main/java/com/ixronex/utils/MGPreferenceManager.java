/*
 * A single shared instance, returned by both instance and getInstance, reads and writes one
 * private SharedPreferences file. Each accessor opens that file through prefs, using the context
 * from init once init has run and the holder's Application before that. Writes use apply, so later
 * reads in the process see them at once while the file is saved later. Lists are stored as JSON
 * array text under a string key.
 */
package com.ixronex.utils;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The app's key-value store, kept in one SharedPreferences file. Works on the Application that
 * ApplicationHolder holds until init names another context.
 */
public class MGPreferenceManager {

    private static final String PREF_NAME = "mg_preference";
    private static final String KEY_TOKEN = "__key_pref_token__";
    private static final String KEY_SERVER_TIME_DIFF = "key_server_time_diff";

    private static final MGPreferenceManager sInstance = new MGPreferenceManager();

    private Context mContext;

    public static MGPreferenceManager instance() {
        return sInstance;
    }

    public static MGPreferenceManager getInstance() {
        return sInstance;
    }

    /**
     * Keeps the application context, so a screen passed in here is not the context that gets
     * stored.
     */
    public void init(Context context) {
        mContext = context.getApplicationContext();
    }

    private SharedPreferences prefs() {
        // Before init, the holder's Application is used, so it must be set before the first read
        // or write.
        Context context = mContext != null ? mContext : ApplicationHolder.getInstance().getApplication();
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The key this install encrypts its stored secrets with: made once at random and kept.
     */
    public static String getToken() {
        SharedPreferences prefs = sInstance.prefs();
        // The null default tells a missing token apart from a stored one.
        String token = prefs.getString(KEY_TOKEN, null);
        if (token == null) {
            // Removing the dashes from the UUID leaves 32 hex digits; the first 16 are kept.
            token = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
            prefs.edit().putString(KEY_TOKEN, token).apply();
        }
        return token;
    }

    public String getString(String key) {
        // A missing key reads as "", not null.
        return getString(key, "");
    }

    public String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public void setString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public void setBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public int getInt(String key) {
        // A missing int reads as 0.
        return prefs().getInt(key, 0);
    }

    public void setInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public long getLong(String key, long defValue) {
        return prefs().getLong(key, defValue);
    }

    public void setLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    /**
     * Server time less local time, as the init config stored it.
     */
    public long getServerTimeDiff() {
        return getLong(KEY_SERVER_TIME_DIFF, 0);
    }

    public void remove(String key) {
        prefs().edit().remove(key).apply();
    }

    /**
     * The list stored under key, or null when none is.
     */
    public List<String> getList(String key) {
        // The null default tells a missing key apart from a stored empty list "[]".
        String json = prefs().getString(key, null);
        if (json == null) {
            return null;
        }
        List<String> list = new ArrayList<String>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                list.add(array.getString(i));
            }
        } catch (JSONException e) {
            // Text that is not a JSON array gives null, not a partial list.
            return null;
        }
        return list;
    }

    public void setList(String key, List<String> list) {
        // A null list deletes the key, so getList answers null again afterwards.
        if (list == null) {
            remove(key);
            return;
        }
        // Stored as JSON array text, e.g. the list [a, b] becomes ["a","b"].
        setString(key, new JSONArray(list).toString());
    }

    public void setStringList(String key, List<String> list) {
        // Uses the same storage as setList, so getList reads either one back.
        setList(key, list);
    }
}
