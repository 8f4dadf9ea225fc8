package com.sina.weibo.sdk.exception;

/** Stand-in for the Weibo SDK (not served): sharing through the Weibo app failed. */
public class WeiboShareException extends WeiboException {
    public WeiboShareException(String message) {
        super(message);
    }
}
