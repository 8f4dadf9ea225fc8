package com.brivazo.android.easycache;

/** A cache that drops its least recently used entries beyond its size. */
public class LruCache<K, V> extends android.util.LruCache<K, V> {
    public LruCache(int maxSize) {
        super(maxSize);
    }
}
