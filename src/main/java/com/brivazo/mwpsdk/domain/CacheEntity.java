package com.brivazo.mwpsdk.domain;

import com.brivazo.mwpsdk.MWPContext;
import com.brivazo.mwpsdk.api.IRemoteResponse;
import com.brivazo.mwpsdk.cache.CacheStat;

/** The cache side of one call: whether it still needs the network, and what the cache gave. */
public class CacheEntity {
    public final CacheStat cacheStat = new CacheStat();
    public boolean isRequireConnection = true;
    public IRemoteResponse cacheResponse;

    public String getCacheKey(MWPContext context) {
        return context.getCacheManager().getCacheKey(context);
    }

    public String getBlockKey(MWPContext context) {
        return context.getCacheManager().getBlockKey(context);
    }
}
