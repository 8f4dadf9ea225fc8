package com.bellano.api;

/**
 * Whether requests may resolve hosts through HTTP DNS. This build holds the HTTP DNS
 * (com.bellano.dns.HttpDnsManager), so it answers yes; the manager's switch decides.
 */
final class HttpDnsSupportCheck {

    private static final HttpDnsSupportCheck sInstance = new HttpDnsSupportCheck();

    static HttpDnsSupportCheck getInstance() {
        return sInstance;
    }

    boolean supportHttpDns() {
        return true;
    }
}
