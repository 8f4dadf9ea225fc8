package com.brivazo.mwpsdk.cache;

/** A cache of values by key. */
public interface IRemoteCache<T> {
    void put(String key, T value);

    T get(String key);

    void delete(String key);

    void invalidate();

    void invalidateRAM();

    void invalidateDisk();
}
