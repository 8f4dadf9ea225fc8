package com.brivazo.im.nova;

import android.content.Context;

import com.brivazo.im.nova.conn.IMMgjLoginManager;
import com.brivazo.im.nova.conn.IMMgjTokenManager;
import com.brivazo.imbase.conn.IMBaseManager;
import com.brivazo.imbase.conn.IMConnApi;
import com.brivazo.imbase.conn.callback.IMServerMetaCallback;

/**
 * The app's side of the chat SDK, started and stopped with it by IMManager: the message server's
 * address for the app's sign (the token manager, handed to IMChat as its server source), the
 * requests made once logged in (sensitive words, link white list, emoji, the community reminder)
 * and the messages' facade.
 */
public class IMNovaManager extends IMBaseManager implements IMConnApi.IMRefreshServerListener {
    private static IMNovaManager sInstance;

    public static IMNovaManager getInstance() {
        if (sInstance == null) {
            synchronized (IMNovaManager.class) {
                if (sInstance == null) {
                    sInstance = new IMNovaManager();
                }
            }
        }
        return sInstance;
    }

    @Override
    public void initEnv(Context context) {
        super.initEnv(context);
        IMMgjTokenManager.getInstance().initEnv(context);
        IMMgjLoginManager.getInstance().initEnv(context);
        IMMMManager.getInstance().initEnv(context);
    }

    @Override
    public void onStart() {
        super.onStart();
        IMMgjLoginManager.getInstance().onStart();
        IMMMManager.getInstance().onStart();
    }

    @Override
    public void onDestory() {
        super.onDestory();
        IMMMManager.getInstance().onDestory();
        IMMgjLoginManager.getInstance().onDestory();
        IMMgjTokenManager.getInstance().onDestory();
    }

    @Override
    public void reqIMServer(IMServerMetaCallback metaCallback) {
        IMMgjTokenManager.getInstance().reqIMServer(metaCallback);
    }

    /** Logs the user in to the message server with the app's sign. */
    public void loginWithToken(String userId, String sign) {
        IMMgjTokenManager.getInstance().authLoginApi(userId, sign);
    }

    public void requestSocialRemind() {
        IMMgjLoginManager.getInstance().requestSocialRemind();
    }
}
