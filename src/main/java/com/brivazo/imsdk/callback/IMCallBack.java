/*
 * Reports the outcome of an operation that returns no value: either success, or a failure with an
 * error code and a message.
 */
package com.brivazo.imsdk.callback;

public interface IMCallBack {
    void onSuccess();

    void onFailure(int errorCode, String errorMsg);
}
