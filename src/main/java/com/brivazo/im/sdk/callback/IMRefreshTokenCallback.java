package com.brivazo.im.sdk.callback;

/**
 * The host app's callback when the chat login needs a fresh sign.
 */
public interface IMRefreshTokenCallback {
    void onRefresh();
}
