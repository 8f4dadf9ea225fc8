package com.bellano.api;

/**
 * Asked to get a new sign when the server says the current one has expired.
 */
public interface RefreshSignListener {

    void onRefreshSign();
}
