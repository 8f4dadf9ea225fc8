package com.ixronex.net;

/**
 * The answer of a request sent through an AMExecutor: the parsed body, or the HTTP code (0 when no
 * answer came) and a message.
 */
public interface AMCallback<T> {

    void onResponse(T t);

    void onFailure(int code, String msg);
}
