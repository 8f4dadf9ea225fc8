package com.brivazo.mwpsdk.cache;

import com.brivazo.mwpsdk.MWPContext;
import com.brivazo.mwpsdk.api.IRemoteContext;
import com.brivazo.mwpsdk.api.IRemoteResponse;

/** Decides whether a call reads or writes the cache, and keeps the cached answers. */
public interface ICacheManager {
    boolean isNeedReadCache(IRemoteContext context);

    boolean isNeedWriteCache(IRemoteContext context);

    CacheBlock getCache(String key, String blockKey);

    boolean putCache(String key, String blockKey, IRemoteResponse response);

    String getCacheKey(MWPContext context);

    String getCacheKey(String url, String ttid, boolean appendUid);

    String getBlockKey(IRemoteContext context);
}
