/*
 * Two-level LRU cache: up to 10 provider names, each mapping to an inner cache of up to 20
 * domains. When a level is full, its least recently used entry is dropped, and dropping a provider
 * drops all of that provider's domains.
 */
package com.brivazo.dns2;

import android.support.v4.util.LruCache;

import java.io.IOException;

public final class LruDnsCache implements DnsCache {

    private static final int MAX_DOMAIN_CACHE_SIZE = 20;
    private static final int MAX_PROVIDER_CACHE_SIZE = 10;
    private final LruCache<String, LruCache<String, DnsPack>> cacheBySp;

    public LruDnsCache() {
        this.cacheBySp = new LruCache(MAX_PROVIDER_CACHE_SIZE);
    }

    @Override
    public DnsPack get(String sp, String domain) throws IOException {
        LruCache<String, DnsPack> spCache = cacheBySp.get(sp);
        if (spCache == null) {
            spCache = new LruCache(MAX_DOMAIN_CACHE_SIZE);
            cacheBySp.put(sp, spCache);
        }
        return spCache.get(domain);
    }

    @Override
    public void put(DnsPack dnsPack) throws IOException {
        if (dnsPack == null) {
            return;
        }
        LruCache<String, DnsPack> spCache = cacheBySp.get(dnsPack.deviceSp);
        if (spCache == null) {
            spCache = new LruCache(MAX_DOMAIN_CACHE_SIZE);
            cacheBySp.put(dnsPack.deviceSp, spCache);
        }
        spCache.put(dnsPack.domain, dnsPack);

    }

    @Override
    public void clear() throws IOException {
        cacheBySp.evictAll();
    }

}
