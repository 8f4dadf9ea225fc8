package com.sina.weibo.sdk.net;

import com.sina.weibo.sdk.exception.WeiboException;

/** Stand-in for the Weibo SDK (not served): how a call to the Weibo server ended. */
public interface RequestListener {
    void onComplete(String response);

    void onWeiboException(WeiboException e);
}
