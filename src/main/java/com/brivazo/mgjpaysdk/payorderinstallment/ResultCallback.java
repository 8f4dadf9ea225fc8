/*
 * Single-method callback for asynchronous results, reporting a success flag, a message and the
 * payload.
 */
package com.brivazo.mgjpaysdk.payorderinstallment;

public interface ResultCallback<T> {
    void onResult(boolean success, String message, T data);
}
