package com.brivazo.mgjpfcommon.api;

import com.brivazo.mgjpfcommon.util.ErrorSubscriber;
import com.brivazo.mgjpfcommon.util.ProgressHost;

import rx.Subscriber;

/**
 * Subscribes a page to a request: the page's progress ends with the request and an error is
 * shown on the page.
 */
public abstract class ApiSubscriber<T> extends Subscriber<T> {
    private final ProgressHost host;

    public ApiSubscriber(ProgressHost host) {
        this.host = host;
    }

    @Override
    public void onCompleted() {
        host.hideProgress();
    }

    @Override
    public void onError(Throwable e) {
        new ErrorSubscriber(host).call(e);
    }
}
