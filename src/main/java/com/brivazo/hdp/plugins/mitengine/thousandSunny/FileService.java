/*
 * Reads and writes one config file in the app's internal files folder, and reads text assets,
 * decoding both as UTF-8. A failed config read gives null and a failed write gives false, while
 * asset reads pass the IOException to the caller.
 */
package com.brivazo.hdp.plugins.mitengine.thousandSunny;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The web container's config file, ThousandSunnyConfig.json in the app's files folder: the remote
 * config that WebComponentManager fetches and merges, read by ThousandSunnyConfig.
 */
public class FileService {
    public static final String THOUSAND_SUNNY_CONFIG_FILE = "ThousandSunnyConfig.json";

    private static FileService instance;
    private final Context context;

    private FileService(Context context) {
        // The shared instance keeps only the application context, which lives as long as the
        // process, so no activity is held.
        this.context = context.getApplicationContext();
    }

    public static synchronized FileService getInstance(Context context) {
        if (instance == null) {
            instance = new FileService(context);
        }
        return instance;
    }

    private File configFile() {
        return new File(context.getFilesDir(), THOUSAND_SUNNY_CONFIG_FILE);
    }

    public boolean isThousandSunnyConfigExist() {
        return configFile().exists();
    }

    /** The file's text, or null when it is missing or unreadable. */
    public String readThousandSunnyConfigFile() {
        InputStream in = null;
        try {
            in = new FileInputStream(configFile());
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // read returns -1 at the end of the stream, which ends the loop; only the first n
            // bytes of the buffer are copied each time.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            // The bytes are decoded only after the whole file is read, so a character split across
            // two buffers is not broken.
            return out.toString("UTF-8");
        } catch (IOException e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /** The text of a file of the app's assets, e.g. "js/cordova.android.js". */
    public String readAssetsFile(String path) throws IOException {
        InputStream in = context.getAssets().open(path);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    public boolean writeThousandSunnyConfigFile(byte[] data) {
        FileOutputStream out = null;
        try {
            // FileOutputStream truncates an existing file, so the data replaces the whole config.
            out = new FileOutputStream(configFile());
            out.write(data);
            return true;
        } catch (IOException e) {
            // Any failure to open or write gives false; the file may then be empty or only partly
            // written.
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
