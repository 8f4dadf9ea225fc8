package com.brivazo.imsdk.manager;

import android.content.Context;

import com.brivazo.imbase.conn.IMBaseManager;
import com.brivazo.imsdk.callback.IMValueCallback;
import com.brivazo.imsdk.data.entity.IMMessageEntity;

/**
 * Sends messages for the message manager; with resending off (as here) each goes to the server
 * once, and a failed one is marked failed for the user to send again.
 */
public class IMSendManager extends IMBaseManager {
    private static IMSendManager mInstance;
    private boolean needResend = false;

    public static IMSendManager getInstance() {
        if (mInstance == null) {
            synchronized (IMSendManager.class) {
                if (mInstance == null) {
                    mInstance = new IMSendManager();
                }
            }
        }
        return mInstance;
    }

    @Override
    public void initEnv(Context context) {
        super.initEnv(context);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestory() {
        super.onDestory();
    }

    public boolean isNeedResend() {
        return needResend;
    }

    public void sendMessages(IMMessageEntity msg, IMValueCallback<IMMessageEntity> callback) {
        IMMessageManager.getInstance().sendMessageToServer(msg, callback);
    }
}
