package com.brivazo.android.easycache;

/** Measures a cached value. */
public interface SizeOf<T> {
    int sizeOf(T value);
}
