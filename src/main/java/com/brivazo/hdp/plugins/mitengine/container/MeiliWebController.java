package com.brivazo.hdp.plugins.mitengine.container;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;

import com.brivazo.hdp.plugins.mitengine.MITWebView;
import com.brivazo.hdp.plugins.mitengine.MITWebViewEngine;

import java.util.Map;

import org.apache.cordova.PluginEntry;

/**
 * The MIT container as a screen's web page: the page's URL, the app's user agent added to the
 * engine's, the user's cookies set for the page's host before it loads, and document events fired
 * into the page. The page fills the screen's body without pull-to-refresh.
 */
public class MeiliWebController extends MITContainerController {
    private String url;
    private final String ua;
    private final MeiliCookieProvider cookieProvider;

    public MeiliWebController(Activity activity, String url, String ua, MeiliCookieProvider cookieProvider) {
        super(activity);
        this.url = url;
        this.ua = ua;
        this.cookieProvider = cookieProvider;
    }

    /** The MIT engine, and the app's client plug-in (the page's title and progress on the screen). */
    @Override
    protected void loadConfig() {
        super.loadConfig();
        preferences.set("webview", MITWebViewEngine.class.getName());
        pluginEntries.add(new PluginEntry("Client", "com.brivazo.web.plugin.MGClientPlugin"));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
        if (!TextUtils.isEmpty(ua)) {
            MITWebView view = (MITWebView) appView.getView();
            view.getWebSettings().setUserAgentString(view.getWebSettings().getUserAgentString() + ua);
        }
    }

    @Override
    protected void createViews() {
    }

    public View getWebRootView() {
        return appView.getView();
    }

    public void showWebPage(String url) {
        this.url = url;
        syncCookie();
        appView.loadUrl(url);
    }

    public void syncCookie() {
        if (cookieProvider == null || TextUtils.isEmpty(url)) {
            return;
        }
        Map<String, String> cookies = cookieProvider.getCookies();
        String host = Uri.parse(url).getHost();
        if (cookies == null || host == null) {
            return;
        }
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        for (Map.Entry<String, String> cookie : cookies.entrySet()) {
            cookieManager.setCookie(url, cookie.getKey() + "=" + cookie.getValue() + "; domain=" + host + "; path=/");
        }
    }

    public void reload() {
        ((MITWebView) appView.getView()).reload();
    }

    public void setDownloadListener(DownloadListener listener) {
        ((MITWebView) appView.getView()).getWebView().setDownloadListener(listener);
    }

    public void fireDocumentEvent(String event) {
        appView.loadUrl("javascript:cordova.fireDocumentEvent('" + event + "')");
    }

    public void fireDocumentEvent(String event, String json) {
        appView.loadUrl("javascript:cordova.fireDocumentEvent('" + event + "'," + json + ")");
    }
}
