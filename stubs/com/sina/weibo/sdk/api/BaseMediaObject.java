package com.sina.weibo.sdk.api;

/** Stand-in for the Weibo SDK (not served): a piece of a Weibo post. */
public abstract class BaseMediaObject {
    public String actionUrl;
    public String description;
}
