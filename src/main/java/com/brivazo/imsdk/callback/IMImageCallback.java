package com.brivazo.imsdk.callback;

/**
 * Sending an image: asked to upload it first when it has no address yet.
 */
public interface IMImageCallback extends IMValueCallback {
    void onUpLoadImage();
}
