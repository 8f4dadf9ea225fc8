package com.brivazo.mgjpfbasesdk.data;

/**
 * The answer of a pay platform request, on the main thread: the parsed data, or the error's code
 * and message.
 */
public interface PFUICallback<T> {
    void onSuccess(T data);

    void onFailure(int code, String msg);
}
