/*
 * Routes each PFRequest by whether it has a url. A request with no url goes to the wrapped
 * ApiService2. A request with a url becomes an Observable that sends a GET through BaseApi once
 * subscribed. The answer is parsed from JSON into the request's class, or passed through raw when
 * that class is String.
 */
package com.brivazo.mgjpfcommon.api;

import com.bellano.api.BaseApi;
import com.bellano.api.RawCallback;
import com.brivazo.mgjpfcommon.util.JsonUtils;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;

/**
 * The pay platform's requests: mwp apis go through the ApiService2 chain (pf_async polling,
 * remote call), plain urls through BaseApi.
 */
public class ApiService implements ApiService2 {
    private final BaseApi baseApi;
    private final ApiService2 apiService2;

    public ApiService(BaseApi baseApi, ApiService2 apiService2) {
        this.baseApi = baseApi;
        this.apiService2 = apiService2;
    }

    @Override
    public <T> Observable<T> request(final PFRequest<T> pfRequest) {
        if (pfRequest.getUrl() == null) {
            // Requests made by PFRequest.create carry an ApiInfo and no url, so they end up here.
            return apiService2.request(pfRequest);
        }
        // Nothing is sent until subscription, and each subscriber triggers its own GET.
        return Observable.create(new Observable.OnSubscribe<T>() {
            @Override
            public void call(final Subscriber<? super T> subscriber) {
                Map<String, String> params = new HashMap<String, String>();
                for (Map.Entry<String, Object> e : pfRequest.getParams().entrySet()) {
                    // Every value goes through String.valueOf, so 3 becomes "3" and a null value
                    // becomes "null".
                    params.put(e.getKey(), String.valueOf(e.getValue()));
                }
                baseApi.get(pfRequest.getUrl(), params, false, new RawCallback() {
                    @Override
                    public void onSuccess(String s) {
                        // An answer arriving after the subscriber has unsubscribed is dropped
                        // instead of delivered.
                        if (!subscriber.isUnsubscribed()) {
                            // A String result skips JSON parsing; this cast is unchecked.
                            subscriber.onNext(pfRequest.getClazz() == String.class
                                    ? (T) s : JsonUtils.<T>fromJson(s, pfRequest.getClazz()));
                            subscriber.onCompleted();
                        }
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        if (!subscriber.isUnsubscribed()) {
                            // The failure code and message travel in PFRequestFailedException;
                            // nothing is retried here.
                            subscriber.onError(new PFRequestFailedException(code, message));
                        }
                    }
                });
            }
        });
    }
}
