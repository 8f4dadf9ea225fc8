package com.brivazo.mgjpfcommon.cache;

/**
 * How an answer is cached: its version (a new version drops older answers) and for how many
 * minutes it stays fresh.
 */
public class CacheConfig {
    public final int version;
    public final int expireMinutes;

    public CacheConfig(int version, int expireMinutes) {
        this.version = version;
        this.expireMinutes = expireMinutes;
    }
}
