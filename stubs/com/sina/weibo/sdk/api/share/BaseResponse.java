package com.sina.weibo.sdk.api.share;

/** Stand-in for the Weibo SDK (not served): the Weibo app's answer; errCode 0 is posted. */
public class BaseResponse {
    public int errCode;
    public String errMsg;
    public String transaction;
}
