// Stand-in for Apache Cordova's web view engine: the view that renders the page and runs its script.
package org.apache.cordova;

import android.view.View;

public interface CordovaWebViewEngine {
    /** Joins the engine to its web view; the engine exposes the plugin manager to the page as the bridge. */
    void init(CordovaWebView parentWebView, CordovaInterface cordova, PluginManager pluginManager);

    View getView();

    void loadUrl(String url, boolean clearNavigationStack);

    String getUrl();

    void evaluateJavascript(String js);

    boolean canGoBack();

    boolean goBack();

    void destroy();
}
