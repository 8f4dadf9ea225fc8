/*
 * Runs a Cordova engine on an AndroidWebView made in the constructor. Until init runs, the view
 * has no client, no WebView callbacks, no chrome client and no script bridge. Navigation, page
 * start and page finish pass from the WebView's callbacks through the Cordova Client to the plugin
 * manager. Loading, history and script calls go straight to the view.
 */
package com.brivazo.hdp.framework.extend.engine;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brivazo.hdp.framework.extend.HDPWebViewEngine;

import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPreferences;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginManager;
import org.apache.cordova.engine.SystemWebViewEngine;

import brivazo.impl.android.AndroidWebView;

/**
 * The web container's engine on the system WebView: pages load in the view itself, and the page's
 * script reaches the plug-ins through the "_cordovaNative" bridge object. The page's start, end and
 * title go to the plug-ins as messages; a link the page follows is the plug-ins' to take over, and
 * loads only where they allow it.
 */
public class HDPSysWebViewEngine extends SystemWebViewEngine implements HDPWebViewEngine {
    public static final String BRIDGE_NAME = "_cordovaNative";

    protected final AndroidWebView webView;
    protected final CordovaPreferences preferences;

    public HDPSysWebViewEngine(Context context, CordovaPreferences preferences) {
        this.preferences = preferences;
        this.webView = new AndroidWebView(context);
    }

    @Override
    public void init(CordovaWebView parentWebView, CordovaInterface cordova, final PluginManager pluginManager) {
        // The Client is the one path from the view's callbacks to the plugin manager, and the
        // WebViewClient set below calls it, so it must be assigned first.
        client = new Client() {
            @Override
            public void onPageStarted(String url) {
                pluginManager.postMessage("onPageStarted", url);
            }

            @Override
            public void onPageFinished(String url) {
                pluginManager.postMessage("onPageFinished", url);
            }

            @Override
            public void onReceivedTitle(String title) {
                pluginManager.postMessage("onReceivedTitle", title);
            }

            @Override
            public boolean onNavigationAttempt(String url) {
                // True stops the load: either a plug-in took the URL over, or no plug-in allows
                // the navigation. For example, a URL that no whitelist allows and no plug-in
                // overrides gives false || true, so the view does not load it.
                return pluginManager.onOverrideUrlLoading(url) || !pluginManager.shouldAllowNavigation(url);
            }
        };
        webView.setJavaScriptEnabled(true);
        webView.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return client.onNavigationAttempt(url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                client.onPageStarted(url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                client.onPageFinished(url);
            }
        });
        webView.setWebChromeClient(new HDPSysWebChromeClient(this));
        // Exposes the plugin manager to the page's script as window._cordovaNative; the object
        // shows up only in pages loaded after this call.
        webView.addJavascriptInterface(pluginManager, BRIDGE_NAME);
    }

    @Override
    public View getView() {
        return webView;
    }

    @Override
    public void loadUrl(String url, boolean clearNavigationStack) {
        webView.loadUrl(url);
    }

    @Override
    public String getUrl() {
        return webView.getUrl();
    }

    @Override
    public void evaluateJavascript(String js) {
        webView.evaluateJavascript(js, null);
    }

    @Override
    public boolean canGoBack() {
        return webView.canGoBack();
    }

    @Override
    public boolean goBack() {
        if (webView.canGoBack()) {
            webView.goBack();
            // True tells the caller that the page history used the back press; false means there
            // is nothing to go back to.
            return true;
        }
        return false;
    }

    @Override
    public void destroy() {
        webView.destroy();
    }

    @Override
    public void loadData(String data, String mimeType, String encoding) {
        webView.loadData(data, mimeType, encoding);
    }
}
