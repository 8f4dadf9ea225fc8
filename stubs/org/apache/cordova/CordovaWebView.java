// Stand-in for Apache Cordova's web view: the page, its plugins and the bridge between them.
package org.apache.cordova;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import java.util.List;

public interface CordovaWebView {
    void init(CordovaInterface cordova, List<PluginEntry> pluginEntries, CordovaPreferences preferences);

    void init(CordovaInterface cordova);

    View getView();

    void loadUrl(String url);

    String getUrl();

    PluginManager getPluginManager();

    CordovaResourceApi getResourceApi();

    Context getContext();

    CordovaPreferences getPreferences();

    void sendPluginResult(PluginResult cr, String callbackId);

    void handlePause(boolean keepRunning);

    void handleResume(boolean keepRunning);

    void onNewIntent(Intent intent);

    void handleDestroy();
}
