package com.brivazo.mgjpfcommon.api;

import rx.Observable;

/**
 * Common contract, so AsyncApi can wrap RemoteApi or either mock subclass.
 */
public interface ApiService2 {

    /**
     * Get api result
     * @param pfRequest the request
     * @param <T> the result type
     * @return the result
     */
    <T> Observable<T> request(PFRequest<T> pfRequest);

}
