/*
 * Persists CacheBlock values under one named store by hashing each key with MD5 and forwarding
 * put, get, delete and invalidation to a lazily built EasyCache with RAM and disk tiers. Any
 * method builds the store on first use, after the application context has been handed to the cache
 * library. Every operation then checks for a null store and does nothing, or returns null, if it
 * is absent.
 */
package com.brivazo.mwpsdk.cache.impl;

import com.brivazo.android.easycache.EasyCache;
import com.brivazo.android.easycache.EasyCacheBuilder;
import com.brivazo.android.easycache.DualCacheContextUtils;
import com.brivazo.mwpsdk.cache.CacheBlock;
import com.brivazo.mwpsdk.cache.IRemoteCache;
import com.brivazo.mwpsdk.mstate.DefaultMState;
import com.brivazo.mwpsdk.util.ApplicationGetter;
import com.brivazo.mwpsdk.util.NetworkUtils;
import com.brivazo.mwpsdk.util.StringUtils;

import org.jetbrains.annotations.Nullable;

public class DefaultCache implements IRemoteCache<CacheBlock> {
    /**
     * Volatile so the double-checked creation in checkAndGetCache hands a fully built store to
     * other threads.
     */
    private volatile EasyCache<CacheBlock> mCache = null;
    private String cacheName = null;

    public DefaultCache(String cacheName) {
        this.cacheName = cacheName;
    }

    @Nullable
    private EasyCache<CacheBlock> checkAndGetCache() {
        // The first check avoids locking once the store is built; the second, inside the lock,
        // stops two threads that both saw null from each building a store.
        if (mCache == null) {
            synchronized (this) {
                if (mCache == null) {
                    // The context is set before the builder runs so the library has it when the
                    // store is created.
                    DualCacheContextUtils.setContext(ApplicationGetter.getContext());
                    mCache = new EasyCacheBuilder<CacheBlock>(cacheName, getAppVersion(), CacheBlock.class)
                            .useRamCache(20 * 1024) //ram cache 20kb
                            .useDiskCache(1024 * 1024, false); // disk cache 1m
                }
            }
        }
        return mCache;
    }

    private int getAppVersion() {
        // Falls back to 0 when the app_version_code state is missing or not an integer, since any
        // exception from the lookup or the parse is swallowed.
        int appVersion = 0;
        try {
            appVersion = Integer.parseInt(DefaultMState.getMStateDefault().getString("app_version_code"));
        } catch (Exception e) {
            // ignore
        }
        return appVersion;
    }

    @Override
    public void put(String key, CacheBlock cacheBlock) {
        // If hashing yields a blank string the put is skipped silently; get and delete below
        // behave the same way, with get returning null.
        key = NetworkUtils.md5(key);
        if (StringUtils.isNotBlank(key)) {
            EasyCache<CacheBlock> checkCache = checkAndGetCache();
            if (checkCache != null) {
                checkCache.put(key, cacheBlock);
            }
        }
    }

    @Override
    public CacheBlock get(String key) {
        key = NetworkUtils.md5(key);
        if (StringUtils.isNotBlank(key)) {
            EasyCache<CacheBlock> checkCache = checkAndGetCache();
            return checkCache != null ? checkCache.get(key) : null;
        }
        return null;
    }

    @Override
    public void delete(String key) {
        key = NetworkUtils.md5(key);
        if (StringUtils.isNotBlank(key)) {
            EasyCache<CacheBlock> checkCache = checkAndGetCache();
            if (checkCache != null) {
                checkCache.delete(key);
            }
        }
    }

    @Override
    public void invalidate() {
        EasyCache<CacheBlock> checkCache = checkAndGetCache();
        if (checkCache != null) {
            checkCache.invalidate();
        }
    }

    @Override
    public void invalidateRAM() {
        EasyCache<CacheBlock> checkAndGetCache = checkAndGetCache();
        if (checkAndGetCache != null) {
            checkAndGetCache.invalidateRAM();
        }
    }

    @Override
    public void invalidateDisk() {
        EasyCache<CacheBlock> checkAndGetCache = checkAndGetCache();
        if (checkAndGetCache != null) {
            checkAndGetCache.invalidateDisk();
        }
    }

}
