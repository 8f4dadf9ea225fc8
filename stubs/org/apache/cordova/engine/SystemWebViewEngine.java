// Stand-in for Apache Cordova's system engine: the engine on the platform WebView, which tells its
// client (the Cordova web view) what the page does.
package org.apache.cordova.engine;

import org.apache.cordova.CordovaWebViewEngine;

public abstract class SystemWebViewEngine implements CordovaWebViewEngine {
    /** What the engine tells the Cordova web view. */
    public interface Client {
        void onPageStarted(String url);

        void onPageFinished(String url);

        void onReceivedTitle(String title);

        boolean onNavigationAttempt(String url);
    }

    protected Client client;

    public Client getClient() {
        return client;
    }
}
