/*
 * Supplies component lists to the manager. startUpgrade checks the given configs on a new thread
 * and keeps the file-system ones whose package file exists. It turns each into an info with toInfo
 * and hands the list to the callback. updateDebugCom parses a JSON file into the same info type
 * for the core, and LoaderApi.downloadApk streams an HTTP body into a file.
 */
package com.brivazo.commanager;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Fetches component packages: the apks that upgrades name, and the debug component list.
 */
class MGJComDldMgr {
    /**
     * Called on the thread that startUpgrade starts, not on the caller's thread, and with an empty
     * list when no config qualifies.
     */
    interface OnUpgradeFinish {
        void onFinish(List<MGJComCoreData.MGJComInfo> list);
    }

    private static MGJComDldMgr sInstance;
    private MGJComDldMgr() {
    }

    /**
     * The context is unused; the first call creates the instance and later calls return it.
     */
    static synchronized MGJComDldMgr instance(Context context) {
        if (sInstance == null) {
            sInstance = new MGJComDldMgr();
        }
        return sInstance;
    }

    /**
     * Hands back, on a worker thread, the file-system components of configs whose packages are on
     * disk, so that the manager takes them up again.
     */
    void startUpgrade(final Map<String, MGJComConfig> configs, final OnUpgradeFinish finish) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<MGJComCoreData.MGJComInfo> list = new ArrayList<MGJComCoreData.MGJComInfo>();
                for (MGJComConfig config : configs.values()) {
                    // All three checks must hold: a config whose path names a directory or a
                    // deleted file is left out.
                    if (config.getLocation() == MGJComConfig.InstallLocation.LOCATION_FILE_SYSTEM
                            && config.getFilePath() != null && new File(config.getFilePath()).isFile()) {
                        list.add(toInfo(config));
                    }
                }
                finish.onFinish(list);
            }
        }).start();
    }

    /** Reads a JSON list of components from the file at path and gives it to the manager. */
    void updateDebugCom(String path) {
        // A missing file or JSON that doesn't match the list type lands in the catch below, which
        // logs it and leaves the core's debug list untouched.
        try {
            InputStream in = new FileInputStream(path);
            try {
                List<MGJComCoreData.MGJComInfo> list = new Gson().fromJson(new InputStreamReader(in, "UTF-8"),
                        new TypeToken<List<MGJComCoreData.MGJComInfo>>() { }.getType());
                MGJComManager.instance().mMGJComCore.updateDebugCom(list);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            MGJComLog.d(MGJComCore.tag, "debug components at " + path + ": " + e);
        }
    }

    private static MGJComCoreData.MGJComInfo toInfo(MGJComConfig config) {
        MGJComCoreData.MGJComInfo info = new MGJComCoreData.MGJComInfo();
        info.mCatagory = config.catagory;
        info.packageName = config.packageName;
        info.entryName = config.entryName;
        info.type = config.type;
        info.version = config.version;
        info.mProtocalVersion = config.protocolVersion;
        info.fileName = config.fileName;
        info.filePath = config.filePath;
        info.services = config.services;
        return info;
    }

    static class LoaderApi {
        /** Saves what url answers into file; false on any failure. */
        static boolean downloadApk(String url, File file) {
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(url).openConnection();
                // A non-200 answer returns before the file is opened, so a file already at that
                // path stays as it was.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return false;
                }
                InputStream in = connection.getInputStream();
                OutputStream out = new FileOutputStream(file);
                try {
                    byte[] buffer = new byte[8192];
                    // Copies up to 8192 bytes per pass; a 20000-byte body takes at least three
                    // passes.
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    out.close();
                    in.close();
                }
                return true;
            } catch (Exception e) {
                MGJComLog.d(MGJComCore.tag, "download " + url + ": " + e);
                // Deletes the target, including any part already written, before reporting
                // failure.
                file.delete();
                return false;
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }
    }
}
