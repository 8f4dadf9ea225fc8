package com.brivazo.mwpsdk.cache;

import java.io.Serializable;
import java.util.Map;

/** A cached answer: raw body, headers, and the freshness read from its Last-Modified and max-age. */
public class CacheBlock implements Serializable {
    public enum CacheStatus {
        FRESH, EXPIRED, INVALID
    }

    public byte[] rawBytes;
    public Map<String, String> headers;
    public String lastModified;
    /** Seconds since 1970. */
    public long cacheCreateTime;
    /** Seconds. */
    public long maxAge;
    public boolean offline;
    public int cacheStatus = CacheStatus.INVALID.ordinal();

    public CacheStatus getCacheStatus() {
        return CacheStatus.values()[cacheStatus];
    }

    public boolean isFresh() {
        return getCacheStatus() == CacheStatus.FRESH;
    }

    public boolean isExpired() {
        return getCacheStatus() == CacheStatus.EXPIRED;
    }
}
