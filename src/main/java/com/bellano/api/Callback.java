package com.bellano.api;

/**
 * The answer of a request: onSuccess with the parsed result, or onFailure with the status or HTTP
 * code and its message.
 */
public interface Callback<T> {

    void onSuccess(T data);

    void onFailure(int code, String msg);
}
