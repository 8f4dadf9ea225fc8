/*
 * Declares the sending side of the network layer. Callers build an AMRequest and hand it to one of
 * the enqueue methods, which differ in what the AMCallback receives: a parsed class, bytes, a
 * string or JSON. A request sent with an id from generateRequestId can later be finished, resent
 * or cancelled by that id. The cancelRequest form that takes an AMRequestFilter picks requests by
 * tag instead.
 */
package com.ixronex.net;

import org.json.JSONObject;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

/**
 * Sends requests and hands their answers to callbacks on the main thread.
 */
public interface AMExecutor {

    boolean isCronetReady();

    String getName();

    int getTimeout();

    void setTimeout(int timeout);

    String getUserAgent();

    void setUserAgent(String userAgent);

    <T> void enqueueTyped(int requestId, AMRequest amRequest, Class<T> clazz, AMCallback<T> callback,
                          AMRequestListener listener, boolean isSyncRequest);

    <T> void enqueueTyped(int requestId, AMRequest amRequest, Class<T> clazz, AMCallback<T> callback,
                          AMRequestListener listener, boolean isSyncRequest, ITimeoutRetryListener timeoutListener);

    /**
     * Unlike the other enqueue forms, this one takes no request id and no sync flag.
     */
    void enqueueByte(AMRequest amRequest, AMCallback<byte[]> callback, AMRequestListener listener);

    void enqueueString(int requestId, AMRequest amRequest, AMCallback<String> callback,
                       AMRequestListener listener, boolean isSyncRequest);

    void enqueueSimplePost(AMRequest amRequest, AMCallback<JSONObject> listener);

    void enqueueJsonRequest(AMRequest request, AMCallback<JSONObject> callback);

    <T> T performSyncRequest(AMRequest amRequest, Class<T> clazz, long timeout)
            throws TimeoutException, InterruptedException, ExecutionException;

    int generateRequestId();

    void finishRequest(int requestId);

    boolean resendRequest(int requestId, boolean endless);

    boolean cancelRequest(int requestId);

    boolean cancelRequest(AMRequestFilter requestFilter);
}
