package com.brivazo.im.sdk.callback;

/**
 * The host app's callback for the total of unread chat messages.
 */
public interface IMNotifyCallback {
    void onUnreadNotify(int count);
}
