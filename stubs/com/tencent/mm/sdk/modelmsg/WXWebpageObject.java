package com.tencent.mm.sdk.modelmsg;

/** Stand-in for the WeChat SDK (not served): a shared web page. */
public class WXWebpageObject implements WXMediaMessage.IMediaObject {
    public String webpageUrl;
}
