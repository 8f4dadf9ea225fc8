/*
 * Two-outcome callback: decoded data on success, or a code and message.
 */
package com.brivazo.purse.api;

public interface ApiCallback<T> {
    void onSuccess(T data);
    void onFailed(int code, String omsg);
}
