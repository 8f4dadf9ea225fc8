package com.brivazo.base.comservice;

import android.content.Context;

import com.bellano.api.BaseApi;
import com.brivazo.base.comservice.api.IIMService;
import com.brivazo.im.sdk.APPEntrance;
import com.brivazo.im.sdk.callback.IMNotifyCallback;
import com.brivazo.im.sdk.callback.IMRefreshTokenCallback;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The chat module's service ("mgj_com_service_im"): other modules' unread count and its
 * listeners. The chat module reports its unread total through APPEntrance's notify callback; this
 * service keeps that total and hands it on to each listener. When the chat finds the app's sign
 * refused, the app refreshes it as its API client does.
 */
public class MGJIMService implements IIMService {

    private final List<IMNotifyListener> mListeners = new CopyOnWriteArrayList<IMNotifyListener>();
    private volatile int mUnreadCount;

    public MGJIMService(Context context) {
        APPEntrance.getInstance().setContext(context.getApplicationContext());
        APPEntrance.getInstance().setNotifyCallback(new IMNotifyCallback() {
            @Override
            public void onUnreadNotify(int count) {
                mUnreadCount = count;
                for (IMNotifyListener listener : mListeners) {
                    listener.onUnreadNotify(count);
                }
            }
        });
        APPEntrance.getInstance().setRefreshCallback(new IMRefreshTokenCallback() {
            @Override
            public void onRefresh() {
                BaseApi.getInstance().refreshSign();
            }
        });
    }

    @Override
    public boolean addNotifyListener(IMNotifyListener listener) {
        if (listener == null || mListeners.contains(listener)) {
            return false;
        }
        return mListeners.add(listener);
    }

    @Override
    public boolean removeNotifyListener(IMNotifyListener listener) {
        return mListeners.remove(listener);
    }

    @Override
    public int getUnreadCount() {
        return mUnreadCount;
    }

    @Override
    public boolean clearUnreadCountByUserId(String userId) {
        return false;
    }

    @Override
    public String getContactIndexFragment() {
        return "com.brivazo.im.ui.fragment.ContactFragment";
    }

    @Override
    public boolean onPush(String commonInfo, String uTrackInfo, String pushMsg, String ext) {
        return false;
    }

    @Override
    public boolean onRefreshSign(Context context, String sign, String userId) {
        return false;
    }

    @Override
    public boolean setServerTimeDiff(long diff) {
        return false;
    }

    @Override
    public boolean locateUnreadPosition() {
        return false;
    }
}
