package com.brivazo.hdp.plugins.mitengine;

import android.content.Context;
import android.view.View;

import com.brivazo.hdp.framework.extend.engine.HDPSysWebViewEngine;

import org.apache.cordova.CordovaPreferences;

import brivazo.impl.MGWebSettings;
import brivazo.impl.MGWebViewDebugClient;

/**
 * The MIT engine: the system engine shown in an MITWebView, with MGWebSettings over it; a debug
 * client set by the debug panel maps each URL before it loads.
 */
public class MITWebViewEngine extends HDPSysWebViewEngine {
    public final MGWebSettings settings = new MGWebSettings();
    private final MITWebView mitWebView;
    private MGWebViewDebugClient debugClient;

    public MITWebViewEngine(Context context, CordovaPreferences preferences) {
        super(context, preferences);
        settings.setWebSettingsInterface(webView);
        mitWebView = new MITWebView(context, webView, settings);
    }

    public void setMGWebViewDebugClient(MGWebViewDebugClient debugClient) {
        this.debugClient = debugClient;
    }

    @Override
    public View getView() {
        return mitWebView;
    }

    @Override
    public void loadUrl(String url, boolean clearNavigationStack) {
        if (debugClient != null && url != null && !url.startsWith("javascript:")) {
            url = debugClient.getMapUrl(url);
        }
        super.loadUrl(url, clearNavigationStack);
    }
}
