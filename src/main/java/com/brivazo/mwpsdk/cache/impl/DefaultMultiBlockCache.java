/*
 * Groups cached entries into named blocks, each backed by its own DefaultCache whose store name is
 * CacheConstant.CACHE_ROOT_DIR plus the block key. One lazily created instance is shared, and an
 * LRU map holds at most ten block caches, creating a block's cache on its first lookup. Any
 * operation given a null block key or entry key is ignored, and get then returns null.
 */
package com.brivazo.mwpsdk.cache.impl;

import com.brivazo.android.easycache.LruCache;
import com.brivazo.mwpsdk.cache.CacheBlock;
import com.brivazo.mwpsdk.cache.IRemoteBlockCache;
import com.brivazo.mwpsdk.cache.IRemoteCache;

import java.io.File;

import org.jetbrains.annotations.NotNull;

public class DefaultMultiBlockCache implements IRemoteBlockCache<CacheBlock> {

    /**
     * Static, so it is shared however instances are made. Once ten blocks are present, the least
     * recently used one is dropped from the map and rebuilt under the same name on its next
     * access.
     */
    private static final BlockLruCache blockLruCache = new BlockLruCache(10);

    private   static volatile DefaultMultiBlockCache instance = null;

    public static DefaultMultiBlockCache instance() {
        if (instance == null) {
            synchronized (DefaultMultiBlockCache.class) {
                if (instance == null) {
                    instance = new DefaultMultiBlockCache();
                }
            }
        }
        return instance;
    }

    private static class BlockLruCache extends LruCache<String,IRemoteCache<CacheBlock>>{
        public BlockLruCache(int blockSize) {
            super(blockSize);
        }
        @Override
        protected void entryRemoved(boolean evicted, String key, IRemoteCache<CacheBlock> oldValue, IRemoteCache<CacheBlock> newValue) {
            super.entryRemoved(evicted, key, oldValue, newValue);
        }
    }

    private IRemoteCache<CacheBlock> getRemoteCache(@NotNull String blockKey) {
        // Locking the map makes the look-up-then-create step atomic, so two threads never create
        // separate caches for one block.
        synchronized (blockLruCache) {
            IRemoteCache<CacheBlock> remoteCache = blockLruCache.get(blockKey);
            if (remoteCache == null) {
                remoteCache = new DefaultCache(CacheConstant.CACHE_ROOT_DIR + File.separator + blockKey);
                blockLruCache.put(blockKey, remoteCache);
            }
            return remoteCache;
        }
    }

    @Override
    public void put(String blockKey, String key, CacheBlock cacheBlock) {
        if (blockKey != null && key != null && cacheBlock != null) {
            getRemoteCache(blockKey).put(key, cacheBlock);
        }
    }

    @Override
    public CacheBlock get(String blockKey, String key) {
        CacheBlock cacheBlock = null;
        if (blockKey != null && key != null ) {
            cacheBlock = getRemoteCache(blockKey).get(key);
        }
        return cacheBlock;
    }

    @Override
    public void delete(String blockKey, String key) {
        if (blockKey != null && key != null ) {
            getRemoteCache(blockKey).delete(key);
        }
    }

    @Override
    public void deleteBlock(String blockKey) {
        if (blockKey != null) {
            getRemoteCache(blockKey).invalidate();
        }
    }
    @Override
    public void deleteBlockRAM(String blockKey) {
        if (blockKey != null) {
            getRemoteCache(blockKey).invalidateRAM();
        }
    }
    @Override
    public void deleteBlockDisk(String blockKey) {
        if (blockKey != null) {
            getRemoteCache(blockKey).invalidateDisk();
        }
    }

    @Override
    public void invalidateAll() {
        // Builds a fresh DefaultCache named by the root directory itself, rather than by any
        // block's path, and invalidates that store.
        new DefaultCache(CacheConstant.CACHE_ROOT_DIR).invalidate();
    }
}
