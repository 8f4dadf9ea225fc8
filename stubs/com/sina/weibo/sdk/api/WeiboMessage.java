package com.sina.weibo.sdk.api;

/** Stand-in for the Weibo SDK (not served): a post of one piece. */
public class WeiboMessage {
    public BaseMediaObject mediaObject;
}
