package com.brivazo.dy.shop.api;

/**
 * Interface definition for callback to be invoked when access network.
 */
public interface ApiCallback<T> {
    /**
     * success of access network.
     */
    void onSuccess(T data);

    /**
     * fail of access network.
     */
    void onFailure(int errorCode, String message);
}
