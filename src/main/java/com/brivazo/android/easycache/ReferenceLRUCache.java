/*
 * An LRU cache with String keys that asks the SizeOf handler, given at construction, for each
 * entry's size.
 */
package com.brivazo.android.easycache;

public class ReferenceLRUCache<T> extends CustomLruCache<String, T> {

    private SizeOf<T> mHandlerSizeOf;

    public ReferenceLRUCache(final int lruMaxSize, SizeOf<T> handler) {
        super(lruMaxSize);
        mHandlerSizeOf = handler;
    }

    @Override
    protected int sizeOf(String key, T value) {
        return mHandlerSizeOf.sizeOf(value);
    }
}
