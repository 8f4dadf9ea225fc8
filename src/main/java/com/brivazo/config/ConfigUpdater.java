package com.brivazo.config;

import android.util.Log;

import com.google.gson.Gson;
import com.ixronex.net.AMRequest;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches the config groups from the backend, on a thread of its own, and saves what changed into
 * the store, which writes them to disk and tells the bound values.
 */
class ConfigUpdater {
    static final String CONFIG_URL = "https://www.shop.example/nmapi/config/v1/route/get";
    private static final String TAG = "ConfigUpdater";

    private final CachedStorage storage;
    private final Object lock = new Object();
    private boolean refreshing;

    ConfigUpdater(CachedStorage storage) {
        this.storage = storage;
    }

    /** Starts one fetch; one already under way makes this do nothing. */
    void refresh() {
        synchronized (lock) {
            if (refreshing) {
                return;
            }
            refreshing = true;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ConfigGroups groups = ConfigGroups.sanitize(new Gson().fromJson(fetch(), ConfigGroups.class));
                    if (groups != null) {
                        storage.save(groups);
                    }
                } catch (Exception e) {
                    Log.w(TAG, "config refresh failed: " + e);
                } finally {
                    synchronized (lock) {
                        refreshing = false;
                    }
                }
            }
        }, "houston-updater").start();
    }

    private static String fetch() throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(AMRequest.apiUrl(CONFIG_URL)).openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(15000);
        try {
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            in.close();
            return new String(out.toByteArray(), "UTF-8");
        } finally {
            conn.disconnect();
        }
    }
}
