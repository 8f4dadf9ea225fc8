/*
 * Turns system-push packets from the connection layer into SysPushEvents on the app's event bus,
 * and offers one direct request for the contact-notice counts. onStart registers pushReceiver with
 * the packet dispatcher for two protocols and onDestory unregisters it, so events are posted only
 * between those calls. reqCinfo skips the bus and answers through the caller's callback.
 */
package com.brivazo.imsdk.manager;

import android.content.Context;

import com.brivazo.imbase.conn.IMBaseManager;
import com.brivazo.imbase.conn.IMConnApi;
import com.brivazo.imbase.conn.IMPacketDispatchApi;
import com.brivazo.imbase.conn.callback.IMPacketReceiver;
import com.brivazo.imbase.conn.callback.IMRequestListener;
import com.brivazo.improtocol.Protocol;
import com.brivazo.improtocol.base.IMResponse;
import com.brivazo.improtocol.packet.syspush.SysPushPacket;
import com.brivazo.improtocol.protocol.SysPushProtocol;
import com.brivazo.imsdk.callback.IMValueCallback;
import com.brivazo.imsdk.data.entity.CinfoEntity;
import com.brivazo.imsdk.data.entity.P2PEntity;
import com.brivazo.imsdk.event.SysPushEvent;
import com.brivazo.utils2.event.EventBus;

import java.util.ArrayList;

/**
 * The server's system pushes to the chat (the contact notices' counts, pass-through messages),
 * posted on the chat's bus as SysPushEvents while the chat runs; the counts asked for with
 * reqCinfo.
 */
public class IMSysPushManager extends IMBaseManager {
    private static IMSysPushManager mInstance;

    /**
     * Handles only the two protocols registered in onStart; any other protocol falls through both
     * branches. Each cast relies on the dispatcher pairing the protocol with its response class.
     */
    private final IMPacketReceiver pushReceiver = new IMPacketReceiver() {
        @Override
        public void onObtain(Protocol protocol, IMResponse imResponse) {
            if (protocol.equals(SysPushProtocol.IMCinfoPush)) {
                SysPushPacket.CinfoResponse cinfo = (SysPushPacket.CinfoResponse) imResponse;
                EventBus.getInstance().post(new SysPushEvent(new CinfoEntity(cinfo.getPushInfo())));
            } else if (protocol.equals(SysPushProtocol.IMP2PPush)) {
                SysPushPacket.P2PPush push = (SysPushPacket.P2PPush) imResponse;
                EventBus.getInstance().post(new SysPushEvent(
                        new P2PEntity(push.getSessionId(), push.getFromId(), push.getContent())));
            }
        }
    };

    /**
     * The outer test skips locking once the manager exists; the inner one keeps two threads that
     * both saw null from each creating a manager.
     */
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
        // One registration covers both protocols, so onDestory must pass this same receiver object
        // to unregister them.
        ArrayList<Protocol> protocols = new ArrayList<Protocol>();
        protocols.add(SysPushProtocol.IMCinfoPush);
        protocols.add(SysPushProtocol.IMP2PPush);
        IMPacketDispatchApi.getInstance().registerReceiver(pushReceiver, protocols);
    }

    @Override
    public void onDestory() {
        super.onDestory();
        IMPacketDispatchApi.getInstance().unregisterReceiver(pushReceiver);
    }

    /** Asks the server for the contact notices' counts. */
    public void reqCinfo(final IMValueCallback<CinfoEntity> callback) {
        // The answer has the same CinfoResponse type as the push, so both paths build CinfoEntity
        // from getPushInfo. With a null callback the request is still sent and its answer is
        // dropped.
        IMConnApi.getInstance().sendPacket(new IMRequestListener<SysPushPacket.CinfoResponse>(
                new SysPushPacket.CinfoRequest()) {
            @Override
            public void onSuccess(SysPushPacket.CinfoResponse response) {
                if (callback != null) {
                    callback.onSuccess(new CinfoEntity(response.getPushInfo()));
                }
            }

            @Override
            public void onFailure(int errorCode, String reason) {
                if (callback != null) {
                    callback.onFailure(errorCode, reason);
                }
            }
        });
    }
}
