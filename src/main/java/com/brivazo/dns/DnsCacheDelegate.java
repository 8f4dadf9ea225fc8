/*
 * Wraps a single DnsPackCache and forwards each get, put and clear call to it unchanged, so the
 * resolver's reads and its background writes share one store.
 */
package com.brivazo.dns;

import com.brivazo.dns.core.DnsCache;
import com.brivazo.dns2.DnsPack;
import com.brivazo.dns.core.DnsPackCache;

import java.io.IOException;

/**
 * 持有一个HttpDNS缓存<br/>
 */
final class DnsCacheDelegate implements DnsCache {

    /**
     * 统一使用一个DnsCache<br/>
     */
    private final DnsPackCache cache;

    /**
     * Each delegate owns its own cache instance.
     */
    DnsCacheDelegate() {
        cache = new DnsPackCache();
    }


    @Override
    public DnsPack getPack(String deviceFlag, String hostname) throws IOException {
        return cache.getPack(deviceFlag, hostname);
    }

    @Override
    public void putPack(DnsPack pack) throws IOException {
        cache.putPack(pack);
    }

    @Override
    public void clear() throws IOException {
        cache.clear();
    }
}
