/*
 * Keeps resolved hosts in memory by handing each DnsCache call straight to one LruDnsCache.
 */
package com.brivazo.dns.core;

import com.brivazo.dns2.DnsPack;
import com.brivazo.dns2.LruDnsCache;

import java.io.IOException;

/** The in-memory cache of resolved hosts, by network and host name. */
public class DnsPackCache implements DnsCache {
    /**
     * Each DnsPackCache has its own LruDnsCache, so two instances share no entries.
     */
    private final LruDnsCache cache = new LruDnsCache();

    @Override
    public DnsPack getPack(String deviceFlag, String hostname) throws IOException {
        return cache.get(deviceFlag, hostname);
    }

    @Override
    public void putPack(DnsPack pack) throws IOException {
        cache.put(pack);
    }

    @Override
    public void clear() throws IOException {
        cache.clear();
    }
}
