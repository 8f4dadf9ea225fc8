/*
 * Syncs the conversation list with the server. Once onStart has registered this manager on the
 * EventBus, each successful login sends a session list request, and the answer is handed to
 * IMSessionManager. A failed request posts SYNC_NET_DATA_ERROR. IMGroupManager also calls
 * syncSessions after it creates a group.
 */
package com.brivazo.imsdk.manager;

import android.content.Context;

import com.brivazo.imbase.conn.IMBaseManager;
import com.brivazo.imbase.conn.IMConnApi;
import com.brivazo.imbase.conn.callback.IMRequestListener;
import com.brivazo.imbase.conn.event.LoginEvent;
import com.brivazo.improtocol.packet.session.SessionPacket;
import com.brivazo.imsdk.event.SessionEvent;
import com.brivazo.utils2.event.EventBus;
import com.squareup.otto.Subscribe;

/**
 * Brings the conversation list up to date with the server each time the login succeeds.
 */
public class IMSessionSyncManager extends IMBaseManager {
    private static IMSessionSyncManager mInstance;
    /**
     * Keeps register and unregister paired: calling onStart twice registers once, and onDestory
     * without onStart unregisters nothing.
     */
    private boolean registered;

    public static IMSessionSyncManager getInstance() {
        if (mInstance == null) {
            synchronized (IMSessionSyncManager.class) {
                if (mInstance == null) {
                    mInstance = new IMSessionSyncManager();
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
        if (!registered) {
            EventBus.getInstance().register(this);
            registered = true;
        }
    }

    @Override
    public void onDestory() {
        super.onDestory();
        if (registered) {
            EventBus.getInstance().unregister(this);
            registered = false;
        }
    }

    @Subscribe
    public void onLoginEvent(LoginEvent event) {
        // Only LOGIN_SUCCESS triggers a sync; other login events are ignored.
        if (event == LoginEvent.LOGIN_SUCCESS) {
            syncSessions();
        }
    }

    public void syncSessions() {
        IMConnApi.getInstance().sendPacket(new IMRequestListener<SessionPacket.ListResponse>(
                new SessionPacket.ListRequest()) {
            @Override
            public void onSuccess(SessionPacket.ListResponse response) {
                // The returned sessions go to IMSessionManager as they are; this class posts no
                // success event itself.
                IMSessionManager.getInstance().syncSessions(response.getSessions());
            }

            @Override
            public void onFailure(int errorCode, String reason) {
                EventBus.getInstance().post(SessionEvent.SYNC_NET_DATA_ERROR);
            }
        });
    }
}
