package com.brivazo.config;

import com.ixronex.utils.ApplicationHolder;

/**
 * The payloads that remote config values point at: fetched one at a time by the requester, kept in
 * preferences per key and URL, and dropped when the key's URL goes away.
 */
class RemoteManager {
    private static RemoteManager sInstance;

    private final RemoteRequester requester;
    private final ExtPrefsStore cache;

    private RemoteManager() {
        cache = new ExtPrefsStore(ApplicationHolder.getInstance().getApplication());
        requester = new RemoteRequester();
        requester.start();
    }

    static synchronized RemoteManager getInstance() {
        if (sInstance == null) {
            sInstance = new RemoteManager();
        }
        return sInstance;
    }

    /** Fills the request's payload from the cache, when one is kept for its key and URL. */
    void prepare(RemoteRequest request) {
        cache.onStart(request);
    }

    void enqueue(RemoteRequest request, RemoteRequester.RequestCallback callback) {
        requester.enqueue(request, callback);
    }

    /** Keeps a fetched payload, dropping those of the key's earlier URLs. */
    void store(RemoteRequest result) {
        cache.onComplete(result);
    }

    void removeCache(KeyPath key) {
        cache.onKeyChanged(key);
    }
}
