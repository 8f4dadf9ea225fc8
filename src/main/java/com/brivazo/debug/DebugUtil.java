/*
 * Rewrites URLs and injects scripts for debugging, reading the default SharedPreferences and the
 * ThousandSunnyConfig singleton. A lazily created singleton keeps the first Context it receives.
 * toLocalFilePath swaps a leading virtual host for a raw location while the proxy is off.
 * injectScript inlines asset scripts after the head tag when the virtual host is enabled.
 * replaceLast is a standalone string helper.
 */
package com.brivazo.debug;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.brivazo.hdp.plugins.mitengine.thousandSunny.FileService;
import com.brivazo.hdp.plugins.mitengine.thousandSunny.ThousandSunnyConfig;

import java.io.IOException;

public class DebugUtil {
    /**
     * Created once by getInstance. Contexts passed in later calls are ignored.
     */
    protected static DebugUtil debugUtil = null;
    protected Context context;
    SharedPreferences sharedPref;

    private DebugUtil(Context context) {
        this.context = context;
        sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static synchronized DebugUtil getInstance(Context context) {
        if (debugUtil == null) {
            debugUtil = new DebugUtil(context);
        }
        return debugUtil;
    }

    public String toLocalFilePath(String url) {
        // Rewriting happens only while "enable_proxy" is false, which is also its default.
        if (sharedPref.getBoolean("enable_proxy", false) == false) {
            // The fallback uses the same @packageName expansion as the settings screen.
            String virtualHostRaw = sharedPref.getString("virtual_host_raw", context.getString(com.brivazo.webapp.R.string.pref_default_virtual_host_raw).replace("@packageName", context.getPackageName()));
            ThousandSunnyConfig config = ThousandSunnyConfig.getInstance(context);
            String virtualHostName = config.getString("virtualHost");
            if (null == virtualHostName) {
                virtualHostName = context.getString(com.brivazo.webapp.R.string.pref_default_virtual_host);
            }
            if (!virtualHostRaw.equals("") && !virtualHostName.equals("") && url.startsWith(virtualHostName)) {
                url = url.replace(virtualHostName, virtualHostRaw);
            }
        }
        return url;
    }

    public String injectScript(String data, String url) {
        FileService fs = FileService.getInstance(context);
        ThousandSunnyConfig config = ThousandSunnyConfig.getInstance(context);
        boolean enableVirtualHost = config.getBoolean("useVirtualHost");
        try {
            if (enableVirtualHost) {
                String virtualHost = sharedPref.getString("virtual_host", context.getString(com.brivazo.webapp.R.string.pref_default_virtual_host));
                String cordovaJsFile = "js/cordova.android.js";
                boolean useCordovaJs = sharedPref.getBoolean("cordova_js_inject", true);
                // Each replace affects every "<head>" in data. Because the debug script is also
                // inserted directly after "<head>", it ends up before the cordova script.
                if (useCordovaJs) {
                    data = data.replace("<head>",
                            "<head><script type='text/javascript'>" + fs.readAssetsFile(cordovaJsFile) + "</script>");
                }
                boolean useDebugJs = sharedPref.getBoolean("debug_js_inject", false);
                if (useDebugJs) {
                    String debugJsFile = "js/debug.js";
                    data = data.replace("<head>", "<head><script type='text/javascript'>" + fs.readAssetsFile(debugJsFile)
                            + "</script>");
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * For example, ("a.b.c", ".", "-") finds index 3 and returns "a.b-c". An empty source matches
     * at the end, so newSring is appended.
     */
    public static String replaceLast(String string, String source, String newSring) {
        int index = string.lastIndexOf(source);
        if (index > -1) {
            return string.substring(0, index) + newSring + string.substring(index + source.length(), string.length());
        } else {
            return string;
        }
    }
}
