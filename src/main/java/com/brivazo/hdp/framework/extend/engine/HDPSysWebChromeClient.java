/*
 * Chrome client for the Cordova system engine that, after the default title handling, forwards
 * each received page title to the client returned by its parent engine.
 */
package com.brivazo.hdp.framework.extend.engine;

import android.webkit.WebView;

import com.brivazo.hotpatch.BreakPreverified;

import org.apache.cordova.engine.SystemWebChromeClient;
import org.apache.cordova.engine.SystemWebViewEngine;

public class HDPSysWebChromeClient extends SystemWebChromeClient {

    public HDPSysWebChromeClient(SystemWebViewEngine parentEngine) {
        super(parentEngine);
        try {
            Class<BreakPreverified> c = BreakPreverified.class;
        } catch (Throwable e) {}
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        // The base handling runs first; the cast needs the constructor's engine to be an
        // HDPSysWebViewEngine, or a ClassCastException is thrown.
        super.onReceivedTitle(view, title);
        ((HDPSysWebViewEngine) parentEngine).getClient().onReceivedTitle(title);
    }
}
