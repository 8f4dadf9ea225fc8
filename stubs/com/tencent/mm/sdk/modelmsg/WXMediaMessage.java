package com.tencent.mm.sdk.modelmsg;

import android.graphics.Bitmap;

/**
 * Stand-in for the WeChat SDK: a message shared through WeChat (a web page or a picture; its
 * thumbnail is not kept here); messageExt is the app's own text that comes back when a user opens
 * the message.
 */
public class WXMediaMessage {

    /** What a message carries. */
    public interface IMediaObject {
    }

    public String title;
    public String description;
    public String messageExt;
    public IMediaObject mediaObject;

    public void setThumbImage(Bitmap bitmap) {
    }
}
