/*
 * Extends RemoteApi so that api names registered with addMockData are answered from an Android raw
 * resource instead of the network, while names without an entry go to RemoteApi. The resource text
 * is read and parsed into the requested class on the IO scheduler and delivered on the main
 * thread.
 */
package com.brivazo.mgjpfcommon.api;

import android.support.annotation.RawRes;

import com.brivazo.mgjpfcommon.di.AppComponentHolder;
import com.brivazo.mgjpfcommon.util.JsonUtils;
import com.brivazo.mgjpfcommon.util.ResourceUtils;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import com.brivazo.android.awesome.scheduler.Schedulers;

public class MockDataApi extends RemoteApi {

    /**
     * Keys are matched exactly, case included, against the request's api name.
     */
    private final Map<String, Integer> mockDataIds = new HashMap<>();

    @Override
    public <T> Observable<T> request(PFRequest<T> pfRequest) {
        if (mockDataIds.containsKey(pfRequest.getApiInfo().apiName)) {
            return requestMockData(pfRequest);
        }

        return super.request(pfRequest);
    }

    public <T> Observable<T> requestMockData(final PFRequest<T> pfRequest) {
        AppComponentHolder.getComponent().getLogger().logInfo("User mock data for: " + pfRequest.getApiInfo().apiName);
        return Observable.create(new Observable.OnSubscribe<T>() {
            @Override
            public void call(Subscriber<? super T> subscriber) {
                try {
                    Integer rawIntRes = mockDataIds.get(pfRequest.getApiInfo().apiName);

                    // -1 表示模拟请求失败
                    if (rawIntRes == -1) {
                        // The forced failure is emitted without the isUnsubscribed check used on
                        // the success and exception paths.
                        subscriber.onError(new Throwable("Fail for testing"));
                    } else {
                        String rawData = ResourceUtils.readRawResource(rawIntRes);
                        // Read and parse errors land in the catch below and reach the subscriber
                        // as onError.
                        T data = JsonUtils.fromJson(rawData, pfRequest.getClazz());

                        if (!subscriber.isUnsubscribed()) {
                            subscriber.onNext(data);
                            subscriber.onCompleted();
                        }
                    }
                } catch (Exception e) {
                    if (!subscriber.isUnsubscribed()) {
                        e.printStackTrace();
                        subscriber.onError(e);
                    }
                }
            }
        }).subscribeOn(Schedulers.getIoScheduler())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * A later call for the same api name replaces the earlier resource id.
     */
    public void addMockData(String apiName, @RawRes int resId) {
        mockDataIds.put(apiName, resId);
    }
}
