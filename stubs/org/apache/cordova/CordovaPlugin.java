// Stand-in for Apache Cordova's plugin base: a native service that the page calls through the bridge.
package org.apache.cordova;

import android.content.Intent;

import org.json.JSONArray;
import org.json.JSONException;

public class CordovaPlugin {
    public CordovaWebView webView;
    public CordovaInterface cordova;
    protected CordovaPreferences preferences;

    public void privateInitialize(CordovaInterface cordova, CordovaWebView webView, CordovaPreferences preferences) {
        this.cordova = cordova;
        this.webView = webView;
        this.preferences = preferences;
        initialize(cordova, webView);
        pluginInitialize();
    }

    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
    }

    /** Called once the plugin has its cordova interface and web view. */
    protected void pluginInitialize() {
    }

    /** A message of the web view (onPageStarted, onPageFinished, onReceivedTitle with its data). */
    public Object onMessage(String id, Object data) {
        return null;
    }

    /** True when the plugin takes over the page's navigation to url. */
    public boolean onOverrideUrlLoading(String url) {
        return false;
    }

    /** Whether the page may navigate to url; null when the plugin has no say. */
    public Boolean shouldAllowNavigation(String url) {
        return null;
    }

    /** Returns false for an action that the plugin does not know. */
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        return false;
    }

    public void onPause(boolean multitasking) {
    }

    public void onResume(boolean multitasking) {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    }

    public void onDestroy() {
    }
}
