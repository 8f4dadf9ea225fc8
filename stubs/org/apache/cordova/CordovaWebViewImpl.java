// Stand-in for Apache Cordova's web view: joins an engine, the plugins and the page's callbacks.
package org.apache.cordova;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class CordovaWebViewImpl implements CordovaWebView {
    protected final CordovaWebViewEngine engine;
    private CordovaInterface cordova;
    private CordovaPreferences preferences;
    private PluginManager pluginManager;
    private CordovaResourceApi resourceApi;

    public CordovaWebViewImpl(CordovaWebViewEngine cordovaWebViewEngine) {
        this.engine = cordovaWebViewEngine;
    }

    @Override
    public void init(CordovaInterface cordova) {
        init(cordova, new ArrayList<PluginEntry>(), new CordovaPreferences());
    }

    @Override
    public void init(CordovaInterface cordova, List<PluginEntry> pluginEntries, CordovaPreferences preferences) {
        if (this.cordova != null) {
            throw new IllegalStateException();
        }
        this.cordova = cordova;
        this.preferences = preferences;
        resourceApi = new CordovaResourceApi(engine.getView().getContext());
        pluginManager = new PluginManager(this, cordova, pluginEntries);
        engine.init(this, cordova, pluginManager);
    }

    @Override
    public View getView() {
        return engine.getView();
    }

    @Override
    public void loadUrl(String url) {
        engine.loadUrl(url, false);
    }

    @Override
    public String getUrl() {
        return engine.getUrl();
    }

    @Override
    public PluginManager getPluginManager() {
        return pluginManager;
    }

    @Override
    public CordovaResourceApi getResourceApi() {
        return resourceApi;
    }

    @Override
    public Context getContext() {
        return engine.getView().getContext();
    }

    @Override
    public CordovaPreferences getPreferences() {
        return preferences;
    }

    /** Hands the result to the page's cordova.callbackFromNative. */
    @Override
    public void sendPluginResult(PluginResult cr, String callbackId) {
        boolean success = cr.getStatus() == PluginResult.Status.OK.ordinal()
                || cr.getStatus() == PluginResult.Status.NO_RESULT.ordinal();
        // The last false is keep-callback, whereas Cordova queues results and passes each result's
        // own flag.
        engine.evaluateJavascript("cordova.callbackFromNative('" + callbackId + "'," + success + ","
                + cr.getStatus() + ",[" + cr.getMessage() + "],false);");
    }

    @Override
    public void handlePause(boolean keepRunning) {
        // Only plug-ins hear the pause here, whereas Cordova also fires the page's pause event and
        // pauses the engine unless keepRunning.
        pluginManager.onPause(keepRunning);
    }

    @Override
    public void handleResume(boolean keepRunning) {
        pluginManager.onResume(keepRunning);
    }

    @Override
    public void onNewIntent(Intent intent) {
        pluginManager.onNewIntent(intent);
    }

    @Override
    public void handleDestroy() {
        if (pluginManager != null) {
            pluginManager.onDestroy();
        }
        engine.destroy();
    }
}
