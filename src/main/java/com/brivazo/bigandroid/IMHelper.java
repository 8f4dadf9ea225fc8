/*
 * An optional bridge to the IM SDK. Each call first checks through hasIm that the IMEntrance class
 * loads, and does nothing, or returns 0, when it does not. A lazily created singleton holds the
 * application context and a list of unread listeners. The constructor hooks that list to
 * IMEntrance's unread notifications, so each count goes to every registered listener.
 */
package com.brivazo.bigandroid;

import android.content.Context;
import android.text.TextUtils;

import com.brivazo.im.sdk.app.IMEntrance;
import com.brivazo.im.sdk.callback.IMNotifyCallback;
import com.brivazo.im.sdk.callback.IMRefreshTokenCallback;

import java.util.ArrayList;
import java.util.List;

public class IMHelper {
    public interface IMUnReadListener {
        void onUnReadChange(int count);
    }

    private Context mCtx;
    private static IMHelper sImHelper;
    /**
     * Package-visible, and holds listeners strongly until they are removed. It stays empty when IM
     * is absent.
     */
    List<IMUnReadListener> mUnReadListeners;

    private IMHelper(Context ctx) {
        mCtx = ctx.getApplicationContext();
        mUnReadListeners = new ArrayList<IMHelper.IMUnReadListener>();
        // Registered once, in the constructor, so this callback lasts as long as the singleton.
        if (hasIm()) {
            IMEntrance.getInstance().setNotifyCallback(
                    new IMNotifyCallback() {

                        @Override
                        public void onUnreadNotify(int count) {
                            for (IMUnReadListener listener : mUnReadListeners) {
                                listener.onUnReadChange(count);
                            }
                        }
                    });
        }
    }

    public static IMHelper instance(Context ctx) {
        if (sImHelper == null) {
            sImHelper = new IMHelper(ctx);
        }
        return sImHelper;
    }

    /**
     * Login is inferred from a non-empty uid; the sign is passed on even when uid is empty.
     */
    public void onAppInit(String uid, String sign) {
        if (hasIm()) {
            boolean isLogin = !TextUtils.isEmpty(uid);
            IMEntrance.getInstance().onAppOnCreate(isLogin, mCtx, sign, uid);
        }
    }

    public void onAppIndexCreate(String uid, String sign) {
        if (hasIm()) {
            boolean isLogin = !TextUtils.isEmpty(uid);
            IMEntrance.getInstance().onAppIndexCreate(isLogin, mCtx, sign, uid);
        }
    }

    public void onAppLogin(String uid, String sign) {
        if (hasIm()) {
            IMEntrance.getInstance().onLogin(mCtx, sign, uid);
        }
    }

    public void onAppLogout() {
        if (hasIm()) {
            IMEntrance.getInstance().onLogout();
        }
    }

    public void onAppFinish() {
        if (hasIm()) {
            IMEntrance.getInstance().onAppFinish();
        }
    }

    /**
     * Returns 0 when IM is absent, which callers cannot tell apart from no unread messages.
     */
    public int getUnReadCount() {
        if (!hasIm()) {
            return 0;
        }
        return IMEntrance.getInstance().getUnreadCount();
    }

    public void setAppDomain(String appDomain) {
        if (hasIm()) {
            IMEntrance.getInstance().setAppDomain(appDomain);
        }
    }

    public void setOnRefreshSignListener(
            final BigAndroidSDK.OnRefreshSignListener listener) {
        if (hasIm()) {
            setOnRefreshSignListenerInner(new IMRefreshTokenCallback() {

                @Override
                public void onRefresh() {
                    if (listener != null) {
                        listener.toRefreshSign();
                    }
                }
            });
        }
    }

    private void setOnRefreshSignListenerInner(
            IMRefreshTokenCallback listener) {
        if (hasIm()) {
            IMEntrance.getInstance().setRefreshCallback(listener);
        }
    }

    public void addUnReadListener(IMUnReadListener listener) {
        if (hasIm()) {
            mUnReadListeners.add(listener);
        }
    }

    public void removeUnReadListener(IMUnReadListener listener) {
        if (hasIm()) {
            mUnReadListeners.remove(listener);
        }
    }

    /**
     * Looks the class up by name on every call. When it is missing, the stack trace is printed
     * each time.
     */
    private boolean hasIm() {
        boolean result = false;
        try {
            Class.forName("com.brivazo.im.sdk.app.IMEntrance");
            result = true;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return result;
    }
}
