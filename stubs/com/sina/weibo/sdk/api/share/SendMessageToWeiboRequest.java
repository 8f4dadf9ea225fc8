package com.sina.weibo.sdk.api.share;

import com.sina.weibo.sdk.api.WeiboMessage;

/** Stand-in for the Weibo SDK (not served): post a one-piece message through the Weibo app. */
public class SendMessageToWeiboRequest extends BaseRequest {
    public WeiboMessage message;
}
