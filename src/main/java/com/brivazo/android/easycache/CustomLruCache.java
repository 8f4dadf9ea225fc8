package com.brivazo.android.easycache;

/** An LRU cache whose entries are measured by the subclass (sizeOf). */
public class CustomLruCache<K, V> extends LruCache<K, V> {
    public CustomLruCache(int maxSize) {
        super(maxSize);
    }
}
