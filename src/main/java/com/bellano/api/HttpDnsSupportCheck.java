package com.bellano.api;

/**
 * Whether requests may resolve hosts through HTTP DNS. This build resolves them through the
 * system, so it answers no.
 */
final class HttpDnsSupportCheck {

    private static final HttpDnsSupportCheck sInstance = new HttpDnsSupportCheck();

    static HttpDnsSupportCheck getInstance() {
        return sInstance;
    }

    boolean supportHttpDns() {
        return false;
    }
}
