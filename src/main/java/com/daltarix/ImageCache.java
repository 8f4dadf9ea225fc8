/*
 * Contract for string-keyed image caches: decode a stream into an entry, store and fetch decoded
 * or encoded images, wrap existing bitmaps, and clear, size and shut down.
 */
package com.daltarix;

import android.graphics.Bitmap;

import com.squareup.picasso.Request;

import java.io.InputStream;

public interface ImageCache {

	CacheEntry decode(Request request, String cacheKey, InputStream is) throws Exception;

	void put(String key, CacheEntry entry);

	CacheEntry getImage(String cacheKey, Request request);

	void clear();

	void clearKeyUri(String cacheKey);

	CacheEntry getEncoded(String cacheKey, Request request);

	CacheEntry createEntry(Bitmap bitmap, int sizeInBytes);

	int maxSize();

	int size();

	void shutDown();
}
