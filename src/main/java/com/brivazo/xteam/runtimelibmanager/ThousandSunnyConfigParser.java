/*
 * Loads ThousandSunnyConfig.json from the public Downloads directory into a JSONObject and serves
 * typed lookups, answering null, false or -1 when the file, object or key is missing. The object
 * is read when the singleton is built and again only on forceUpdateObject; put changes it in
 * memory and at once rewrites the whole file through save. isReady reflects the latest read, while
 * the crash flag is static and kept in memory only.
 */
package com.brivazo.xteam.runtimelibmanager;

import android.content.Context;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class ThousandSunnyConfigParser {

    private static String TAG = "ThousandSunnyConfigParser";

    private static String sConfigFileName = "ThousandSunnyConfig.json";
    /**
     * Evaluated once at class initialisation; when null, reads return null and save does nothing.
     */
    private static String THOUSANDSUNNY_CONFIG_FILE_PATH = RuntimeLibPathManager.getInstance().getRuntimeLibPath();
    private static String THOUSADNSUNNY_CONFIG_FILE_NAME = "/" + sConfigFileName;

    private static ThousandSunnyConfigParser sInstance = null;
    private static boolean mIsXWalkCrashed = false;
    public class AppTSConfig {
        public String getConfigFile() {
            return null;
        }
    }
    private AppTSConfig appTSConfig = null;

    private Context mContext = null;
    private JSONObject mJSONObject = null;
    private boolean mIsReady = false;
    private boolean FIRST_INDEPENDENCE = false;
    public boolean isReady() {
        return mIsReady;
    }
    private ThousandSunnyConfigParser(Context context) {
        mContext = context;
        FIRST_INDEPENDENCE = false;
        mJSONObject = getJSONObject();
    }

    private ThousandSunnyConfigParser(Context context, AppTSConfig appTSConfig) {
        mContext = context;
        FIRST_INDEPENDENCE = false;
        mJSONObject = getJSONObject();
        this.appTSConfig = appTSConfig;
    }

    /**
     * Lazy and unsynchronized, keeping the first caller's application context. The constructor
     * reads the file immediately, so a config that appears later needs forceUpdateObject.
     */
    public static ThousandSunnyConfigParser getInstance(Context context) {
        if(sInstance == null) {
            sInstance = new ThousandSunnyConfigParser(context.getApplicationContext());
        }

        return sInstance;
    }

    public void forceUpdateObject() {
        mJSONObject = getJSONObject();
        FIRST_INDEPENDENCE = false;
    }

    public boolean forceUpdate() {
        Log.d(TAG, "forceUpdate: false");
        return false;
    }

    public boolean isXWalkCrashed() {
        return mIsXWalkCrashed;
    }

    public void setXWalkCrashed() {
        mIsXWalkCrashed = true;
    }

    /**
     * Reads the file in one read sized by available(), decodes it as UTF-8 and parses it. mIsReady
     * is set true just before parsing and back to false on any caught failure, so invalid JSON
     * leaves the parser not ready and yields null.
     */
    JSONObject getJSONObject() {

        if ((mContext == null) || (THOUSANDSUNNY_CONFIG_FILE_PATH == null)) {
            return null;
        }
        String configFilePath = THOUSANDSUNNY_CONFIG_FILE_PATH + THOUSADNSUNNY_CONFIG_FILE_NAME;
        try {
            if (fileIsExists(configFilePath)) {
                //Read ThousandSunnyConfig.json file from sdcard.
                File file = new File(configFilePath);
                FileInputStream jsonStream = new FileInputStream(file);
                InputStream is = new BufferedInputStream(jsonStream);
                int size = is.available();
                
                byte[] buffer = new byte[size];
                is.read(buffer);
                is.close();
                String json = new String(buffer, "UTF-8");
                Log.d(TAG, "Successfullly read JOSN file!");
                mIsReady = true;
                return new JSONObject(json);
            } else if (FIRST_INDEPENDENCE == true) {
                updateXWalkconfig();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        mIsReady = false;
        return null;
    }

    /**
     * A missing key throws in the logging lookup, inside the try, and yields null.
     */
    public String getString(String key) {

        Log.d(TAG, "getString");
        if (mJSONObject != null) {
            try {
                Log.d(TAG, "getString result: " + mJSONObject.getString(key));
                return mJSONObject.getString(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * Uses org.json coercion, so the strings "true" and "false" are accepted as well; a missing or
     * non-boolean value gives false.
     */
    public boolean getBoolean(String key) {
        Log.d(TAG, "getBoolean" + key);
        if (mJSONObject != null) {
            try {
                Log.d(TAG, "getBoolean result: " + mJSONObject.getBoolean(key));
                return mJSONObject.getBoolean(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    /**
     * Reads the value as a string and parses it, so both 7 and "7" give 7; a missing key or empty
     * string gives -1, which callers treat as unset.
     */
    public int getInt(String key) {
        if (mJSONObject != null) {
            try {
                String data = mJSONObject.getString(key);
                if ((data != null) && (!data.equals("")))
                    return Integer.valueOf(data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return -1;
    }

    /**
     * With no object loaded the value is dropped and nothing is saved.
     */
    public synchronized void put(String key, Object value) {
        if (mJSONObject != null) {
            try {
                mJSONObject.put(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            save();
        }
    }

    public boolean fileIsExists(String path) {
        File file = new File(path);
        return file.exists();
    }

    /**
     * Overwrites the config file with the object's compact JSON in the platform default charset;
     * failures are printed and otherwise ignored.
     */
    public void save() {
        if ((mJSONObject == null) || (THOUSANDSUNNY_CONFIG_FILE_PATH == null)) {
            return;
        }

        try {
            String configFilePath = THOUSANDSUNNY_CONFIG_FILE_PATH + THOUSADNSUNNY_CONFIG_FILE_NAME;
            File file = new File(configFilePath);
            FileOutputStream jsonOutputStream = new FileOutputStream(file);
            jsonOutputStream.write(mJSONObject.toString().getBytes());
            jsonOutputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateXWalkconfig() {
        appTSConfig.getConfigFile();
    }
}
