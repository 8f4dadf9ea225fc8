package com.tencent.mm.sdk.modelmsg;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * Stand-in for the WeChat SDK: a message shared through WeChat (a web page or a picture, with a
 * thumbnail); messageExt is the app's own text that comes back when a user opens the message.
 */
public class WXMediaMessage {

    /** What a message carries. */
    public interface IMediaObject {
    }

    public String title;
    public String description;
    public String messageExt;
    public byte[] thumbData;
    public IMediaObject mediaObject;

    public void setThumbImage(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
        thumbData = out.toByteArray();
    }
}
