package com.sina.weibo.sdk.api.share;

/** Stand-in for the Weibo SDK (not served): a request to the Weibo app. */
public abstract class BaseRequest {
    public String transaction;
}
