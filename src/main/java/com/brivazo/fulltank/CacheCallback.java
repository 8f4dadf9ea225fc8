package com.brivazo.fulltank;

/** A callback for data read from the cache: {@link DataCallback} under the name the shop calls use. */
public interface CacheCallback<T> extends DataCallback<T> {
}
