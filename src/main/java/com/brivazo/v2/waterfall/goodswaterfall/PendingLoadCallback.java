/*
 * Tracks one image load for GoodsWaterfallAdapter by URL: a finished load, successful or failed,
 * removes it from pendingUrls, and only success adds it to loadedUrls.
 */
package com.brivazo.v2.waterfall.goodswaterfall;

import android.graphics.Bitmap;

import com.ixronex.image.ImageLoader;

class PendingLoadCallback implements ImageLoader.LoadCallback {
    final GoodsWaterfallAdapter adapter;
    final String url;

    PendingLoadCallback(GoodsWaterfallAdapter adapter, String url) {
        this.adapter = adapter;
        this.url = url;
    }

    @Override
    public void onSuccess(Bitmap bitmap) {
        adapter.pendingUrls.remove(url);
        adapter.loadedUrls.add(url);
    }

    @Override
    public void onFailed() {
        adapter.pendingUrls.remove(url);
    }
}
