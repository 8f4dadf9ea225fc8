/*
 * DnsCache that keeps nothing: get always returns null, and put and clear do nothing, so every
 * lookup misses.
 */
package com.brivazo.dns2;

import java.io.IOException;

public final class NoOpDnsCache implements DnsCache {

    @Override
    public DnsPack get(String sp, String domain) throws IOException {
        return null;
    }

    @Override
    public void put(DnsPack dnsResult) throws IOException {
    }

    @Override
    public void clear() throws IOException {
    }

}
