/*
 * Wraps ApiService with three ways of running a request. execute keeps answers in memory per api
 * name and checks a CacheConfig's version and expiry. poll repeats a request after errors until a
 * deadline. queryAsyncResult repeats the cashier's result query until the answer reports done. The
 * cache map is shared by all calls and guarded by synchronizing on itself.
 */
package com.brivazo.mgjpfcommon.config;

import com.brivazo.mgjpfcommon.api.ApiService;
import com.brivazo.mgjpfcommon.api.AsyncApi;
import com.brivazo.mgjpfcommon.api.PFRequest;
import com.brivazo.mgjpfcommon.api.PFRequestFailedException;
import com.brivazo.mgjpfcommon.async.AsyncQueryable;
import com.brivazo.mgjpfcommon.async.PFCoreAsyncData;
import com.brivazo.mgjpfcommon.cache.CacheConfig;
import com.brivazo.mgjpfcommon.polling.PollingTimer;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * Requests through ApiService whose answers are kept per api for the time a CacheConfig gives.
 */
public class CommonConfig {
    private final ApiService service;
    /**
     * Keyed only by api name, so two requests to the same api with different params share one
     * entry.
     */
    private final Map<String, Entry> cache = new HashMap<String, Entry>();

    private static class Entry {
        int version;
        /**
         * Wall-clock milliseconds after which the entry is stale.
         */
        long expiresAt;
        Object value;
    }

    public CommonConfig(ApiService service) {
        this.service = service;
    }

    public <T> Observable<T> execute(final CacheConfig config, PFRequest<T> request) {
        // Needs a request built with an ApiInfo; a url-only request has none to take the name
        // from.
        final String key = request.getApiInfo().apiName;
        synchronized (cache) {
            Entry entry = cache.get(key);
            // A hit needs the same version and an unexpired time. With version 2 cached and config
            // version 3 this misses, and the new answer replaces the old entry.
            if (entry != null && entry.version == config.version && entry.expiresAt > System.currentTimeMillis()) {
                // A cache hit emits at once and completes without sending any request.
                return Observable.just((T) entry.value);
            }
        }
        // Only successful answers are stored, so an error leaves the old entry in place. Two
        // misses at once both send a request, and the later answer is the one kept.
        return service.request(request).doOnNext(new Action1<T>() {
            @Override
            public void call(T value) {
                Entry entry = new Entry();
                entry.version = config.version;
                // Converts minutes to milliseconds as a long: 5 minutes gives now plus 300000.
                entry.expiresAt = System.currentTimeMillis() + config.expireMinutes * 60000L;
                entry.value = value;
                synchronized (cache) {
                    cache.put(key, entry);
                }
            }
        });
    }

    /**
     * Asks again every timer.interval seconds, from the first ask on, until an answer comes or
     * timer.timeout seconds have passed; then the last error is passed on.
     */
    public <T> Observable<T> poll(final PollingTimer timer, final PFRequest<T> request) {
        // The deadline is fixed when poll is called, not at subscription. A 10 s timeout gives now
        // plus 10000.
        final long deadline = System.currentTimeMillis() + (long) (timer.timeout * 1000);
        // The interval in seconds as milliseconds: 1.5 gives 1500.
        final long interval = (long) (timer.interval * 1000);
        // Even the first request waits one interval. retryWhen resubscribes to the timer as well,
        // so each retry also waits an interval first.
        return Observable.timer(interval, TimeUnit.MILLISECONDS)
                .flatMap(new Func1<Long, Observable<T>>() {
                    @Override
                    public Observable<T> call(Long tick) {
                        return service.request(request);
                    }
                })
                .retryWhen(new Func1<Observable<? extends Throwable>, Observable<?>>() {
                    @Override
                    public Observable<?> call(Observable<? extends Throwable> errors) {
                        return errors.flatMap(new Func1<Throwable, Observable<?>>() {
                            @Override
                            public Observable<?> call(Throwable e) {
                                // Gives up when the next try would start past the deadline. With a
                                // 10 s timeout and a 3 s interval, an error at 8 s ends polling
                                // because 8 + 3 > 10, and that error is passed on.
                                if (System.currentTimeMillis() + interval > deadline) {
                                    return Observable.error(e);
                                }
                                // Emitting any item here makes retryWhen resubscribe.
                                return Observable.just(e);
                            }
                        });
                    }
                });
    }

    /**
     * Asks the cashier's result query (with the caller's params) every handle.queryDelay ms until
     * the answer says it is done; past handle.maxQueryDelay ms it fails as timed out.
     */
    public <T extends AsyncQueryable> Observable<T> queryAsyncResult(final PFCoreAsyncData handle,
            Map<String, String> params, Class<T> clazz) {
        // Fixed api name and version 1, with the caller's params merged into a new map.
        final PFRequest<T> request = PFRequest.createMwpRequest("mwp.pay_cashier.resultQuery", 1, params, clazz);
        // maxQueryDelay counts from this call, not from subscription.
        final long deadline = System.currentTimeMillis() + handle.maxQueryDelay;
        // Each round waits queryDelay ms before asking, the first round included.
        return Observable.timer(handle.queryDelay, TimeUnit.MILLISECONDS)
                .flatMap(new Func1<Long, Observable<T>>() {
                    @Override
                    public Observable<T> call(Long tick) {
                        return service.request(request);
                    }
                })
                .repeat()
                .doOnNext(new Action1<T>() {
                    @Override
                    public void call(T result) {
                        // Throwing inside doOnNext turns into onError, ending the chain with
                        // ERROR_TIMEOUT. An answer that is done is never failed, even if it
                        // arrives late.
                        if (!result.isAsyncQueryDone() && System.currentTimeMillis() > deadline) {
                            throw new PFRequestFailedException(AsyncApi.ERROR_TIMEOUT, "timeout");
                        }
                    }
                })
                .takeUntil(new Func1<T, Boolean>() {
                    @Override
                    public Boolean call(T result) {
                        // takeUntil lets the done answer through and then stops the repeat.
                        return result.isAsyncQueryDone();
                    }
                })
                .filter(new Func1<T, Boolean>() {
                    @Override
                    public Boolean call(T result) {
                        // Drops the answers that are not done, so subscribers see only the final
                        // one. A service error ends the chain, since nothing here retries.
                        return result.isAsyncQueryDone();
                    }
                });
    }
}
