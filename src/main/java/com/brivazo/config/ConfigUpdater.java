/*
 * Refreshes the config store from the backend. refresh queues a task on one shared daemon thread,
 * and the task downloads the body as UTF-8 text. It parses the body with Gson into ConfigGroups,
 * passes it through ConfigGroups.sanitize and hands a non-null result to the store's save. Any
 * failure is only logged, and the store keeps its values.
 */
package com.brivazo.config;

import android.util.Log;

import com.google.gson.Gson;
import com.ixronex.net.AMRequest;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Fetches the config groups from the backend, one fetch after another on a thread of their own,
 * and saves what changed into the store, which writes them to disk and tells the bound values.
 */
class ConfigUpdater {
    static final String CONFIG_URL = "https://www.shop.example/nmapi/config/v1/route/get";
    private static final String TAG = "ConfigUpdater";

    private final CachedStorage storage;
    /**
     * One thread shared by all instances, so fetches run one at a time; as a daemon it doesn't
     * keep the process alive.
     */
    private static final ExecutorService worker = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "houston-updater");
            thread.setDaemon(true);
            return thread;
        }
    });

    ConfigUpdater(CachedStorage storage) {
        this.storage = storage;
    }

    /** Queues one fetch; fetches run one after another. */
    void refresh() {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    ConfigGroups groups = ConfigGroups.sanitize(new Gson().fromJson(fetch(), ConfigGroups.class));
                    if (groups != null) {
                        storage.save(groups);
                    }
                } catch (Exception e) {
                    Log.w(TAG, "config refresh failed: " + e);
                }
            }
        });
    }

    private static String fetch() throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(AMRequest.apiUrl(CONFIG_URL)).openConnection();
        // A stalled connect (10 s) or read (15 s) throws instead of holding up the fetches queued
        // behind it.
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(15000);
        try {
            // For an error status (400 and up) getInputStream throws, so an error body is not
            // parsed as config.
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
