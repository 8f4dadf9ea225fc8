package brivazo.impl;

/**
 * Set by the debug panel on a web container: maps each URL the container loads (to a proxy or a
 * virtual host); the URL itself when nothing maps it.
 */
public interface MGWebViewDebugClient {
    String getMapUrl(String url);
}
