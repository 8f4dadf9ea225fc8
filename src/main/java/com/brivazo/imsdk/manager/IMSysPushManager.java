package com.brivazo.imsdk.manager;

import android.content.Context;

import com.brivazo.imbase.conn.IMBaseManager;

/**
 * The server's system pushes to the chat (the contact notices); started and stopped with the chat.
 */
public class IMSysPushManager extends IMBaseManager {
    private static IMSysPushManager mInstance;

    public static IMSysPushManager getInstance() {
        if (mInstance == null) {
            synchronized (IMSysPushManager.class) {
                if (mInstance == null) {
                    mInstance = new IMSysPushManager();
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
}
