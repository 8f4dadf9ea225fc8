package com.brivazo.mwpsdk.cache;

/** Caches of values by key, one a block. */
public interface IRemoteBlockCache<T> {
    void put(String blockKey, String key, T value);

    T get(String blockKey, String key);

    void delete(String blockKey, String key);

    void deleteBlock(String blockKey);

    void deleteBlockRAM(String blockKey);

    void deleteBlockDisk(String blockKey);

    void invalidateAll();
}
