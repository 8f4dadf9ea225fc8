package com.brivazo.android.awesome.core;

/** Hears the values of an {@link AwesomeObservable}, then its end or its error. */
public interface MwpSubscriber<T> {
    void onNext(T value);

    void onError(Throwable error);

    void onComplete();
}
