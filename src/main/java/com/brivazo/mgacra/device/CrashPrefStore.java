/*
 * Stores each report as Gson JSON in a private preferences file under its key; getAllKeys and
 * getReport read them back, and removeReport drops one.
 */
package com.brivazo.mgacra.device;

import android.content.Context;
import android.content.SharedPreferences;

import com.brivazo.mgacra.report.CrashReportData;
import com.google.gson.Gson;

import java.util.HashSet;
import java.util.Set;

/** Reports that could not be sent, kept in preferences by key until they are. */
public class CrashPrefStore {
    private static final String PREFS = "mgacra_reports";
    private static CrashPrefStore instance;
    private final SharedPreferences prefs;
    private final Gson gson = new Gson();

    private CrashPrefStore(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static synchronized CrashPrefStore getInstance(Context context) {
        if (instance == null) {
            instance = new CrashPrefStore(context);
        }
        return instance;
    }

    public void saveReport(String key, CrashReportData report) {
        // commit writes synchronously before returning, so the report is on disk when the call
        // ends; a later save under the same key replaces it.
        prefs.edit().putString(key, gson.toJson(report)).commit();
    }

    public CrashReportData getReport(String key) {
        String json = prefs.getString(key, null);
        // An unknown key gives null instead of a report.
        return json == null ? null : gson.fromJson(json, CrashReportData.class);
    }

    public void removeReport(String key) {
        prefs.edit().remove(key).commit();
    }

    public Set<String> getAllKeys() {
        // A copy of the key set, so a caller may remove reports while looping over it.
        return new HashSet<String>(prefs.getAll().keySet());
    }
}
