// Stand-in for Apache Cordova's plugin manager: finds the plugin of a service, creating it on first
// use, and runs the page's calls on it. The engine exposes exec() to the page's script.
package org.apache.cordova;

import android.content.Intent;
import android.webkit.JavascriptInterface;

import org.json.JSONArray;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PluginManager {
    private final Map<String, PluginEntry> entries = new LinkedHashMap<String, PluginEntry>();
    private final Map<String, CordovaPlugin> plugins = new LinkedHashMap<String, CordovaPlugin>();
    private final CordovaWebView app;
    private final CordovaInterface cordova;

    public PluginManager(CordovaWebView app, CordovaInterface cordova, List<PluginEntry> pluginEntries) {
        this.app = app;
        this.cordova = cordova;
        for (PluginEntry entry : pluginEntries) {
            entries.put(entry.service, entry);
            if (entry.plugin != null) {
                plugins.put(entry.service, entry.plugin);
                entry.plugin.privateInitialize(cordova, app, app.getPreferences());
            }
        }
    }

    public CordovaPlugin getPlugin(String service) {
        CordovaPlugin plugin = plugins.get(service);
        PluginEntry entry = entries.get(service);
        if (plugin == null && entry != null) {
            try {
                plugin = (CordovaPlugin) Class.forName(entry.pluginClass).newInstance();
            } catch (Exception e) {
                return null;
            }
            plugin.privateInitialize(cordova, app, app.getPreferences());
            plugins.put(service, plugin);
        }
        return plugin;
    }

    /** Hands a web view message to every plugin. */
    public Object postMessage(String id, Object data) {
        // getPlugin creates every listed plug-in here, whereas Cordova asks only plug-ins already
        // created.
        for (String service : entries.keySet()) {
            CordovaPlugin plugin = getPlugin(service);
            if (plugin != null) {
                Object answer = plugin.onMessage(id, data);
                if (answer != null) {
                    return answer;
                }
            }
        }
        return null;
    }

    /** True when a plugin takes over the navigation to url. */
    public boolean onOverrideUrlLoading(String url) {
        for (String service : entries.keySet()) {
            // As in postMessage, this loop creates plug-ins that Cordova would skip.
            CordovaPlugin plugin = getPlugin(service);
            if (plugin != null && plugin.onOverrideUrlLoading(url)) {
                return true;
            }
        }
        return false;
    }

    /** The first plugin's say on a navigation; without one only the app's own files may load. */
    public boolean shouldAllowNavigation(String url) {
        for (String service : entries.keySet()) {
            // This loop also creates each listed plug-in, unlike Cordova.
            CordovaPlugin plugin = getPlugin(service);
            Boolean allowed = plugin == null ? null : plugin.shouldAllowNavigation(url);
            if (allowed != null) {
                return allowed;
            }
        }
        return url.startsWith("file://") || url.startsWith("about:");
    }

    /** Called by the page: the result comes back through the callback id. */
    @JavascriptInterface
    public void exec(String service, String action, String callbackId, String rawArgs) {
        CallbackContext callbackContext = new CallbackContext(callbackId, app);
        CordovaPlugin plugin = getPlugin(service);
        if (plugin == null) {
            callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.CLASS_NOT_FOUND_EXCEPTION));
            return;
        }
        try {
            if (!plugin.execute(action, new JSONArray(rawArgs), callbackContext)) {
                callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.INVALID_ACTION));
            }
        } catch (Exception e) {
            // Any exception gives JSON_EXCEPTION here, whereas Cordova gives it only for JSON
            // errors and reports others as an error with the exception's message.
            callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.JSON_EXCEPTION));
        }
    }

    public void onPause(boolean multitasking) {
        for (CordovaPlugin plugin : plugins.values()) {
            plugin.onPause(multitasking);
        }
    }

    public void onResume(boolean multitasking) {
        for (CordovaPlugin plugin : plugins.values()) {
            plugin.onResume(multitasking);
        }
    }

    public void onNewIntent(Intent intent) {
        for (CordovaPlugin plugin : plugins.values()) {
            plugin.onNewIntent(intent);
        }
    }

    public void onDestroy() {
        for (CordovaPlugin plugin : plugins.values()) {
            plugin.onDestroy();
        }
    }
}
