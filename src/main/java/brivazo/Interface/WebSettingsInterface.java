/*
 * Gives one flat set of web-engine settings, so a caller can configure whatever engine view
 * implements it without touching that engine's own settings object. Most entries are set/get
 * pairs, but geolocation and the two application-cache entries have only setters, so their values
 * cannot be read back through this interface.
 */
package brivazo.Interface;

/**
 * The settings of a web engine that MGWebSettings forwards to.
 */
public interface WebSettingsInterface {
    void setAllowFileAccess(boolean allow);
    boolean getAllowFileAccess();
    void setAllowContentAccess(boolean allow);
    boolean getAllowContentAccess();
    void setUseWideViewPort(boolean use);
    boolean getUseWideViewPort();
    void setSupportMultipleWindows(boolean support);
    boolean supportMultipleWindows();
    void setUserAgentString(String ua);
    String getUserAgentString();
    /**
     * The int is engine-defined; the system WebView implementation passes it unchanged to
     * WebSettings.setCacheMode, so there it takes WebSettings' LOAD_ constants.
     */
    void setCacheMode(int mode);
    int getCacheMode();
    void setMediaPlaybackRequiresUserGesture(boolean require);
    boolean getMediaPlaybackRequiresUserGesture();
    void setJavaScriptEnabled(boolean flag);
    boolean getJavaScriptEnabled();
    void setAllowUniversalAccessFromFileURLs(boolean flag);
    boolean getAllowUniversalAccessFromFileURLs();
    void setAllowFileAccessFromFileURLs(boolean flag);
    boolean getAllowFileAccessFromFileURLs();
    void setLoadsImagesAutomatically(boolean flag);
    boolean getLoadsImagesAutomatically();
    void setBlockNetworkLoads(boolean flag);
    boolean getBlockNetworkLoads();
    void setJavaScriptCanOpenWindowsAutomatically(boolean flag);
    boolean getJavaScriptCanOpenWindowsAutomatically();
    void setDomStorageEnabled(boolean flag);
    boolean getDomStorageEnabled();
    void setDatabaseEnabled(boolean flag);
    boolean getDatabaseEnabled();
    void setGeolocationEnabled(boolean flag);
    void setAppCacheEnabled(boolean flag);
    void setAppCachePath(String appCachePath);
}
