package com.sina.weibo.sdk.api;

/** Stand-in for the Weibo SDK (not served): a post of text and picture. */
public class WeiboMultiMessage {
    public TextObject textObject;
    public ImageObject imageObject;
}
