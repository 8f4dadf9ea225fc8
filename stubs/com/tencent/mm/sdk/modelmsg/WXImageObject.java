package com.tencent.mm.sdk.modelmsg;

/** Stand-in for the WeChat SDK (not served): a shared picture. */
public class WXImageObject implements WXMediaMessage.IMediaObject {
    public byte[] imageData;
}
