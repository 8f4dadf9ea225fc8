package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * Stand-in for the WeChat SDK: WeChat asks the app to show a message that a user opened there.
 */
public class ShowMessageFromWX {
    public static final int TYPE = 4;

    public static class Req extends BaseReq {
        public WXMediaMessage message;
    }
}
