// Stand-in for the Chromium network stack's web view proxy switch (Cronet's WebViewProxyConfig, not
// served): the proxy is wanted or not by the remote config, and no local proxy can be set, since
// there is no Chromium runtime here.
package org.chromium.net;

import brivazo.impl.android.AndroidWebView;

public class WebviewProxyConfigWrapper {
    private static boolean shouldProxyEnable;

    public static void setShouldProxyEnable(Boolean enable) {
        shouldProxyEnable = enable != null && enable;
    }

    public static boolean shouldProxyEnable() {
        return shouldProxyEnable;
    }

    public static boolean setLocalProxy(AndroidWebView webView) {
        return false;
    }

    public static boolean proxyEnable() {
        return false;
    }
}
