/*
 * Reports the outcome of an operation that yields a value of type T on success, or an error code
 * and a message on failure.
 */
package com.brivazo.imsdk.callback;

public interface IMValueCallback<T> {
    void onSuccess(T value);

    void onFailure(int errorCode, String errorMsg);
}
