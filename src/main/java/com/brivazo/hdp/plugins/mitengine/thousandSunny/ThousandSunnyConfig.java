package com.brivazo.hdp.plugins.mitengine.thousandSunny;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The web container's switches (useVirtualHost, limitHttps, useCache, ...) as the config file
 * holds them now; a missing file or key reads as false, null or -1.
 */
public class ThousandSunnyConfig {
    private static ThousandSunnyConfig instance;
    private final FileService fileService;

    private ThousandSunnyConfig(Context context) {
        fileService = FileService.getInstance(context);
    }

    public static synchronized ThousandSunnyConfig getInstance(Context context) {
        if (instance == null) {
            instance = new ThousandSunnyConfig(context);
        }
        return instance;
    }

    public String getThousandSunnyConfigFileName() {
        return FileService.THOUSAND_SUNNY_CONFIG_FILE;
    }

    public boolean fileIsExists() {
        return fileService.isThousandSunnyConfigExist();
    }

    /** The whole config; an empty object when the file is missing or not JSON. */
    public JSONObject getData() {
        String text = fileService.readThousandSunnyConfigFile();
        if (text != null) {
            try {
                return new JSONObject(text);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return new JSONObject();
    }

    public boolean getBoolean(String key) {
        return getData().optBoolean(key, false);
    }

    public String getString(String key) {
        JSONObject data = getData();
        return data.isNull(key) ? null : data.optString(key);
    }

    public long getLong(String key) {
        return getData().optLong(key, -1L);
    }
}
