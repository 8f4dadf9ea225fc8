package com.ixronex.net;

import com.android.volley.Request;

/**
 * A request that AMExecutorVolley keeps by id so that it can send it again.
 */
class RequestWrapper {
    int requestId;
    Object request;
    Object listener;
    Request<?> volleyRequest;
    boolean cronet;
    boolean setLoop;
    int resendCount = 1;
}
