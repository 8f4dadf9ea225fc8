/*
 * Wraps a given WebView in a frame that the view fills. The engine shows the frame, while calls
 * for the title, reload and settings reach the wrapped view.
 */
package com.brivazo.hdp.plugins.mitengine;

import android.content.Context;
import android.webkit.WebView;
import android.widget.FrameLayout;

import brivazo.impl.MGWebSettings;
import brivazo.impl.MGWebView;

/**
 * The view of the MIT engine: a frame around the engine's web view, with the engine's settings.
 */
public class MITWebView extends FrameLayout implements MGWebView {
    private final WebView webView;
    private final MGWebSettings webSettings;

    public MITWebView(Context context, WebView webView, MGWebSettings webSettings) {
        super(context);
        this.webView = webView;
        this.webSettings = webSettings;
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public WebView getWebView() {
        return webView;
    }

    @Override
    public String getTitle() {
        return webView.getTitle();
    }

    public MGWebSettings getWebSettings() {
        return webSettings;
    }

    public void reload() {
        webView.reload();
    }

    public void enableRemoteDebugging() {
        // The switch is static on WebView, so it turns on remote debugging for every WebView in
        // the app, not just this one.
        WebView.setWebContentsDebuggingEnabled(true);
    }
}
