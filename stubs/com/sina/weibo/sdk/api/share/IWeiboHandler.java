package com.sina.weibo.sdk.api.share;

/** Stand-in for the Weibo SDK (not served). */
public interface IWeiboHandler {
    /** Told of the Weibo app's answer to a post. */
    interface Response {
        void onResponse(BaseResponse response);
    }
}
