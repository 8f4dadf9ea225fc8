/*
 * Wraps a WebSettingsInterface delegate behind a method set shaped like Android's WebSettings, so
 * callers can configure a web view through this class. Each forwarding method checks the delegate
 * for null and passes its argument or result through unchanged. Without a delegate, those setters
 * do nothing and those getters return false, null or 0. No setting is stored here, so the delegate
 * must be attached with setWebSettingsInterface before configuration calls if they are to take
 * effect.
 */
package brivazo.impl;

import android.webkit.WebSettings;

import com.brivazo.hotpatch.BreakPreverified;

import brivazo.Interface.WebSettingsInterface;

public class MGWebSettings {
    /**
     * Delegate that receives the forwarded calls; null means no backing settings object, and every
     * forwarding method then takes its fallback branch.
     */
    private WebSettingsInterface mWebSettions;

    public MGWebSettings(){
        // never runs; only references the hotpatch marker class
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> marker = BreakPreverified.class;
            } catch (Throwable ignored) {}
        }
        // Starting from null means every forwarding call made before setWebSettingsInterface is
        // silently dropped rather than queued.
        mWebSettions=null;
    }

    /**
     * Replaces the delegate without transferring anything to it, since this class records no
     * values. For example, setJavaScriptEnabled(true) followed by setWebSettingsInterface(x)
     * leaves x unchanged, and getJavaScriptEnabled then reports x's own value. Passing null
     * detaches the delegate and restores the fallbacks.
     */
    public void setWebSettingsInterface(WebSettingsInterface webSettron){
        mWebSettions=webSettron;
    }

    public void setSupportZoom(boolean support) {

    }

    public boolean supportZoom() {
        return false;
    }

    public void setBuiltInZoomControls(boolean enabled) {

    }

    public boolean getBuiltInZoomControls() {
        return false;
    }

    public void setDisplayZoomControls(boolean enabled) {

    }

    public boolean getDisplayZoomControls() {
        return false;
    }

    public void setAllowFileAccess(boolean allow) {
        // The flag reaches the delegate only when one is attached; with none, the argument is
        // discarded, not kept for later.
        if (mWebSettions!= null) mWebSettions.setAllowFileAccess(allow);
    }

    public boolean getAllowFileAccess() {
        // The false fallback looks the same as a delegate that reports false, so callers cannot
        // tell from the result alone whether a delegate is attached.
        if (mWebSettions!= null) return  mWebSettions.getAllowFileAccess();
        return false;
    }

    public void setAllowContentAccess(boolean allow) {
        if (mWebSettions!= null) mWebSettions.setAllowContentAccess(allow);
    }

    public boolean getAllowContentAccess() {
        if (mWebSettions!= null) return mWebSettions.getAllowContentAccess();
        return false;
    }

    public void setLoadWithOverviewMode(boolean overview) {

    }

    public boolean getLoadWithOverviewMode() {
        return false;
    }

    public void setEnableSmoothTransition(boolean enable) {

    }

    public boolean enableSmoothTransition() {
        return false;
    }

    public void setUseWideViewPort(boolean use) {
        // The pattern is the same as in the other forwarding setters: with a null delegate the
        // call is a no-op and no exception is raised.
        if (mWebSettions!= null) mWebSettions.setUseWideViewPort(use);
    }

    public boolean getUseWideViewPort() {
        if (mWebSettions!= null) return mWebSettions.getUseWideViewPort();
        return false;
    }

    public void setSupportMultipleWindows(boolean support) {
        if (mWebSettions!= null) mWebSettions.setSupportMultipleWindows(support);
    }

    public boolean supportMultipleWindows() {
        if (mWebSettions!= null) return mWebSettions.supportMultipleWindows();
        return false;
    }

    public void setLayoutAlgorithm(WebSettings.LayoutAlgorithm l) {

    }

    public WebSettings.LayoutAlgorithm getLayoutAlgorithm() {
        return null;
    }

    public void setUserAgentString(String ua) {
        // The string goes to the delegate as given, including null or empty values; nothing here
        // validates or trims it.
        if (mWebSettions!= null) mWebSettions.setUserAgentString(ua);
    }

    public String getUserAgentString() {
        // Returns null when no delegate is attached, so callers that use the result directly must
        // handle null.
        if (mWebSettions!= null) return mWebSettions.getUserAgentString();
        return null;
    }

    public void setCacheMode(int mode) {
        // The mode integer is forwarded unchecked, so any range rules belong to the delegate.
        if (mWebSettions!= null) mWebSettions.setCacheMode(mode);
    }

    public int getCacheMode() {
        // Without a delegate this returns the literal 0 instead of asking any settings object, so
        // the value does not reflect a real cache mode.
        if (mWebSettions!= null) return mWebSettions.getCacheMode();
        return 0;
    }

    public void setMediaPlaybackRequiresUserGesture(boolean require) {
        if (mWebSettions!= null) mWebSettions.setMediaPlaybackRequiresUserGesture(require);
    }

    public boolean getMediaPlaybackRequiresUserGesture() {
        if (mWebSettions!= null) return mWebSettions.getMediaPlaybackRequiresUserGesture();
        return false;
    }

    public void setSaveFormData(boolean save) {

    }

    public boolean getSaveFormData() {
        return false;
    }

    public void setSavePassword(boolean save) {

    }

    public boolean getSavePassword() {
        return false;
    }

    public void setTextZoom(int textZoom) {

    }

    public int getTextZoom() {
        return 0;
    }

    public void setDefaultZoom(WebSettings.ZoomDensity zoom) {

    }

    public WebSettings.ZoomDensity getDefaultZoom() {
        return null;
    }

    public void setLightTouchEnabled(boolean enabled) {

    }

    public boolean getLightTouchEnabled() {
        return false;
    }

    public void setJavaScriptEnabled(boolean flag) {
        // JavaScript enablement is forwarded here, and getJavaScriptEnabled reads it back from the
        // same delegate; the setter and getter agree only while the same delegate stays attached.
        if (mWebSettions!= null) mWebSettions.setJavaScriptEnabled(flag);
    }

    public void setAllowUniversalAccessFromFileURLs(boolean flag) {
        // Both file-URL access flags here and on the next setter are forwarded one-to-one; their
        // matching getters fall back to false with no delegate.
        if (mWebSettions!= null) mWebSettions.setAllowUniversalAccessFromFileURLs(flag);
    }

    public void setAllowFileAccessFromFileURLs(boolean flag) {
        if (mWebSettions!= null) mWebSettions.setAllowFileAccessFromFileURLs(flag);
    }

    public void setPluginState(WebSettings.PluginState state) {

    }

    public WebSettings.PluginState getPluginState() {
        return null;
    }

    public void setAppCacheEnabled(boolean flag) {
        // The app-cache flag and path setters forward to the delegate, and both follow the same
        // null-delegate rule.
        if (mWebSettions!= null) mWebSettions.setAppCacheEnabled(flag);
    }

    public void setAppCachePath(String appCachePath) {
        if (mWebSettions!= null) mWebSettions.setAppCachePath(appCachePath);
    }

    public void setAppCacheMaxSize(long appCacheMaxSize) {

    }

    public void setDatabaseEnabled(boolean flag) {
        if (mWebSettions!= null) mWebSettions.setDatabaseEnabled(flag);
    }

    public void setDatabasePath(String databasePath) {

    }

    public void setGeolocationDatabasePath(String databasePath) {

    }

    public void setDomStorageEnabled(boolean flag) {
        // DOM storage is forwarded both ways; getDomStorageEnabled returns false without a
        // delegate even if this setter was called earlier.
        if (mWebSettions!= null) mWebSettions.setDomStorageEnabled(flag);
    }

    public boolean getDomStorageEnabled() {
        if (mWebSettions!= null) return mWebSettions.getDomStorageEnabled();
        return false;
    }

    public String getDatabasePath() {
        return null;
    }

    public boolean getDatabaseEnabled() {
        // The result comes straight from the delegate's database flag, which setDatabaseEnabled
        // updates through the same reference.
        if (mWebSettions!= null) return mWebSettions.getDatabaseEnabled();
        return false;
    }

    public void setGeolocationEnabled(boolean flag) {
        if (mWebSettions!= null) mWebSettions.setGeolocationEnabled(flag);
    }

    public boolean getJavaScriptEnabled() {
        if (mWebSettions!= null) return mWebSettions.getJavaScriptEnabled();
        return false;
    }

    public boolean getAllowUniversalAccessFromFileURLs() {
        if (mWebSettions!= null) return mWebSettions.getAllowUniversalAccessFromFileURLs();
        return false;
    }

    public boolean getAllowFileAccessFromFileURLs() {
        if (mWebSettions!= null) return mWebSettions.getAllowFileAccessFromFileURLs();
        return false;
    }

    public void setJavaScriptCanOpenWindowsAutomatically(boolean flag) {
        if (mWebSettions!= null) mWebSettions.setJavaScriptCanOpenWindowsAutomatically(flag);
    }

    public boolean getJavaScriptCanOpenWindowsAutomatically() {
        // Returns the delegate's answer when one is attached; otherwise false, regardless of any
        // earlier call to the matching setter.
        if (mWebSettions!= null) return mWebSettions.getJavaScriptCanOpenWindowsAutomatically();
        return false;
    }

    public void setDefaultTextEncodingName(String encoding) {

    }

    public String getDefaultTextEncodingName() {
        return null;
    }

    public void setStandardFontFamily(String font) {

    }

    public String getStandardFontFamily() {
        return null;
    }

    public void setFixedFontFamily(String font) {

    }

    public String getFixedFontFamily() {
        return null;
    }

    public void setSansSerifFontFamily(String font) {

    }

    public String getSansSerifFontFamily() {
        return null;
    }

    public void setSerifFontFamily(String font) {

    }

    public String getSerifFontFamily() {
        return null;
    }

    public void setCursiveFontFamily(String font) {

    }

    public String getCursiveFontFamily() {
        return null;
    }

    public void setFantasyFontFamily(String font) {

    }

    public String getFantasyFontFamily() {
        return null;
    }

    public void setMinimumFontSize(int size) {

    }

    public int getMinimumFontSize() {
        return 0;
    }

    public void setMinimumLogicalFontSize(int size) {

    }

    public int getMinimumLogicalFontSize() {
        return 0;
    }

    public void setDefaultFontSize(int size) {

    }

    public int getDefaultFontSize() {
        return 0;
    }

    public void setDefaultFixedFontSize(int size) {

    }

    public int getDefaultFixedFontSize() {
        return 0;
    }

    public void setLoadsImagesAutomatically(boolean flag) {
        // Image autoload is forwarded in both directions through the delegate, so its value
        // survives only on the delegate, not here.
        if (mWebSettions!= null) mWebSettions.setLoadsImagesAutomatically(flag);
    }

    public boolean getLoadsImagesAutomatically() {
        if (mWebSettions!= null) return mWebSettions.getLoadsImagesAutomatically();
        return false;
    }

    public void setBlockNetworkImage(boolean flag) {

    }

    public boolean getBlockNetworkImage() {
        return false;
    }

    public void setBlockNetworkLoads(boolean flag) {
        // Network-load blocking is forwarded and read back through the delegate.
        // getBlockNetworkLoads falls back to false, the same value it returns when loads are
        // reported as not blocked.
        if (mWebSettions!= null) mWebSettions.setBlockNetworkLoads(flag);
    }

    public boolean getBlockNetworkLoads() {
        if (mWebSettions!= null) return mWebSettions.getBlockNetworkLoads();
        return false;
    }

    public void setMixedContentMode(int mode) {

    }

    public int getMixedContentMode() {
        return 0;
    }
}
