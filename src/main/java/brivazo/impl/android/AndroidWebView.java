/*
 * Adapts the system WebView to WebSettingsInterface by forwarding each call to the WebSettings
 * object of this same view. No setting is stored here: every getter reads the live WebSettings. A
 * value changed through getSettings() elsewhere is therefore seen here as well. Each method is a
 * one-line pass-through, so the behaviour of each setting is that of WebSettings itself.
 */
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

    /**
     * Only the Context constructor exists, so this view is created in code; inflating it from XML
     * would need the AttributeSet constructor.
     */
    public AndroidWebView(Context context) {
        super(context);
    }

    /**
     * Fetched on every call instead of being held in a field, so the adapter keeps no reference of
     * its own besides the view itself.
     */
    private WebSettings settings() {
        return getSettings();
    }

    public void setAllowFileAccess(boolean allow) { settings().setAllowFileAccess(allow); }
    public boolean getAllowFileAccess() { return settings().getAllowFileAccess(); }
    public void setAllowContentAccess(boolean allow) { settings().setAllowContentAccess(allow); }
    public boolean getAllowContentAccess() { return settings().getAllowContentAccess(); }
    public void setUseWideViewPort(boolean use) { settings().setUseWideViewPort(use); }
    public boolean getUseWideViewPort() { return settings().getUseWideViewPort(); }
    public void setSupportMultipleWindows(boolean support) { settings().setSupportMultipleWindows(support); }
    /**
     * Named without "get" because the interface mirrors WebSettings' own method name for this
     * flag.
     */
    public boolean supportMultipleWindows() { return settings().supportMultipleWindows(); }
    public void setUserAgentString(String ua) { settings().setUserAgentString(ua); }
    public String getUserAgentString() { return settings().getUserAgentString(); }
    /**
     * Passed through unchanged, e.g. WebSettings.LOAD_NO_CACHE; nothing here checks the range.
     */
    public void setCacheMode(int mode) { settings().setCacheMode(mode); }
    public int getCacheMode() { return settings().getCacheMode(); }
    public void setMediaPlaybackRequiresUserGesture(boolean require) { settings().setMediaPlaybackRequiresUserGesture(require); }
    public boolean getMediaPlaybackRequiresUserGesture() { return settings().getMediaPlaybackRequiresUserGesture(); }
    public void setJavaScriptEnabled(boolean flag) { settings().setJavaScriptEnabled(flag); }
    public boolean getJavaScriptEnabled() { return settings().getJavaScriptEnabled(); }
    public void setAllowUniversalAccessFromFileURLs(boolean flag) { settings().setAllowUniversalAccessFromFileURLs(flag); }
    public boolean getAllowUniversalAccessFromFileURLs() { return settings().getAllowUniversalAccessFromFileURLs(); }
    public void setAllowFileAccessFromFileURLs(boolean flag) { settings().setAllowFileAccessFromFileURLs(flag); }
    public boolean getAllowFileAccessFromFileURLs() { return settings().getAllowFileAccessFromFileURLs(); }
    public void setLoadsImagesAutomatically(boolean flag) { settings().setLoadsImagesAutomatically(flag); }
    public boolean getLoadsImagesAutomatically() { return settings().getLoadsImagesAutomatically(); }
    public void setBlockNetworkLoads(boolean flag) { settings().setBlockNetworkLoads(flag); }
    public boolean getBlockNetworkLoads() { return settings().getBlockNetworkLoads(); }
    public void setJavaScriptCanOpenWindowsAutomatically(boolean flag) { settings().setJavaScriptCanOpenWindowsAutomatically(flag); }
    public boolean getJavaScriptCanOpenWindowsAutomatically() { return settings().getJavaScriptCanOpenWindowsAutomatically(); }
    public void setDomStorageEnabled(boolean flag) { settings().setDomStorageEnabled(flag); }
    public boolean getDomStorageEnabled() { return settings().getDomStorageEnabled(); }
    public void setDatabaseEnabled(boolean flag) { settings().setDatabaseEnabled(flag); }
    public boolean getDatabaseEnabled() { return settings().getDatabaseEnabled(); }
    /**
     * Write-only in the interface, so no matching getter is forwarded.
     */
    public void setGeolocationEnabled(boolean flag) { settings().setGeolocationEnabled(flag); }
    public void setAppCacheEnabled(boolean flag) { }
    public void setAppCachePath(String appCachePath) { }
}
