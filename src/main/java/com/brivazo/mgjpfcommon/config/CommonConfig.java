package com.brivazo.mgjpfcommon.config;

import com.brivazo.mgjpfcommon.api.ApiService;
import com.brivazo.mgjpfcommon.api.PFRequest;
import com.brivazo.mgjpfcommon.cache.CacheConfig;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.functions.Action1;

/**
 * Requests through ApiService whose answers are kept per api for the time a CacheConfig gives.
 */
public class CommonConfig {
    private final ApiService service;
    private final Map<String, Entry> cache = new HashMap<String, Entry>();

    private static class Entry {
        int version;
        long expiresAt;
        Object value;
    }

    public CommonConfig(ApiService service) {
        this.service = service;
    }

    public <T> Observable<T> execute(final CacheConfig config, PFRequest<T> request) {
        final String key = request.getApiInfo().apiName;
        synchronized (cache) {
            Entry entry = cache.get(key);
            if (entry != null && entry.version == config.version && entry.expiresAt > System.currentTimeMillis()) {
                return Observable.just((T) entry.value);
            }
        }
        return service.request(request).doOnNext(new Action1<T>() {
            @Override
            public void call(T value) {
                Entry entry = new Entry();
                entry.version = config.version;
                entry.expiresAt = System.currentTimeMillis() + config.expireMinutes * 60000L;
                entry.value = value;
                synchronized (cache) {
                    cache.put(key, entry);
                }
            }
        });
    }
}
