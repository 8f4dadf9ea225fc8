package brivazo.impl.android;

import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebView;

import brivazo.Interface.WebSettingsInterface;

/**
 * The system WebView as the web container's engine view; its settings are what MGWebSettings
 * forwards to. The application cache no longer exists in the system WebView, so its two setters
 * do nothing.
 */
public class AndroidWebView extends WebView implements WebSettingsInterface {

    public AndroidWebView(Context context) {
        super(context);
    }

    private WebSettings s() {
        return getSettings();
    }

    public void setAllowFileAccess(boolean allow) { s().setAllowFileAccess(allow); }
    public boolean getAllowFileAccess() { return s().getAllowFileAccess(); }
    public void setAllowContentAccess(boolean allow) { s().setAllowContentAccess(allow); }
    public boolean getAllowContentAccess() { return s().getAllowContentAccess(); }
    public void setUseWideViewPort(boolean use) { s().setUseWideViewPort(use); }
    public boolean getUseWideViewPort() { return s().getUseWideViewPort(); }
    public void setSupportMultipleWindows(boolean support) { s().setSupportMultipleWindows(support); }
    public boolean supportMultipleWindows() { return s().supportMultipleWindows(); }
    public void setUserAgentString(String ua) { s().setUserAgentString(ua); }
    public String getUserAgentString() { return s().getUserAgentString(); }
    public void setCacheMode(int mode) { s().setCacheMode(mode); }
    public int getCacheMode() { return s().getCacheMode(); }
    public void setMediaPlaybackRequiresUserGesture(boolean require) { s().setMediaPlaybackRequiresUserGesture(require); }
    public boolean getMediaPlaybackRequiresUserGesture() { return s().getMediaPlaybackRequiresUserGesture(); }
    public void setJavaScriptEnabled(boolean flag) { s().setJavaScriptEnabled(flag); }
    public boolean getJavaScriptEnabled() { return s().getJavaScriptEnabled(); }
    public void setAllowUniversalAccessFromFileURLs(boolean flag) { s().setAllowUniversalAccessFromFileURLs(flag); }
    public boolean getAllowUniversalAccessFromFileURLs() { return s().getAllowUniversalAccessFromFileURLs(); }
    public void setAllowFileAccessFromFileURLs(boolean flag) { s().setAllowFileAccessFromFileURLs(flag); }
    public boolean getAllowFileAccessFromFileURLs() { return s().getAllowFileAccessFromFileURLs(); }
    public void setLoadsImagesAutomatically(boolean flag) { s().setLoadsImagesAutomatically(flag); }
    public boolean getLoadsImagesAutomatically() { return s().getLoadsImagesAutomatically(); }
    public void setBlockNetworkLoads(boolean flag) { s().setBlockNetworkLoads(flag); }
    public boolean getBlockNetworkLoads() { return s().getBlockNetworkLoads(); }
    public void setJavaScriptCanOpenWindowsAutomatically(boolean flag) { s().setJavaScriptCanOpenWindowsAutomatically(flag); }
    public boolean getJavaScriptCanOpenWindowsAutomatically() { return s().getJavaScriptCanOpenWindowsAutomatically(); }
    public void setDomStorageEnabled(boolean flag) { s().setDomStorageEnabled(flag); }
    public boolean getDomStorageEnabled() { return s().getDomStorageEnabled(); }
    public void setDatabaseEnabled(boolean flag) { s().setDatabaseEnabled(flag); }
    public boolean getDatabaseEnabled() { return s().getDatabaseEnabled(); }
    public void setGeolocationEnabled(boolean flag) { s().setGeolocationEnabled(flag); }
    public void setAppCacheEnabled(boolean flag) { }
    public void setAppCachePath(String appCachePath) { }
}
