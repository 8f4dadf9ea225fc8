package com.brivazo.im.sdk;

import android.content.Context;

import com.brivazo.im.sdk.callback.IMNotifyCallback;
import com.brivazo.im.sdk.callback.IMRefreshTokenCallback;

/**
 * What the chat module holds of its host app: the app's context and the host's callbacks for the
 * unread total and for a sign refresh.
 */
public class APPEntrance {

    private static final APPEntrance sInstance = new APPEntrance();

    private Context context;
    private IMNotifyCallback notifyCallback;
    private IMRefreshTokenCallback refreshCallback;

    public static APPEntrance getInstance() {
        return sInstance;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public IMNotifyCallback getNotifyCallback() {
        return notifyCallback;
    }

    public void setNotifyCallback(IMNotifyCallback callback) {
        this.notifyCallback = callback;
    }

    public IMRefreshTokenCallback getRefreshCallback() {
        return refreshCallback;
    }

    public void setRefreshCallback(IMRefreshTokenCallback callback) {
        this.refreshCallback = callback;
    }
}
