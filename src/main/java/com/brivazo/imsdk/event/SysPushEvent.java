package com.brivazo.imsdk.event;

import com.brivazo.imsdk.data.entity.CinfoEntity;
import com.brivazo.imsdk.data.entity.P2PEntity;

/**
 * A system push from the chat server, posted on the chat's bus: the notice counts changed, or a
 * pass-through message arrived.
 */
public class SysPushEvent {
    public enum Event {
        RECV_CINFO_PUSH,
        RECV_P2P_PUSH
    }

    private final Event event;
    private CinfoEntity cinfoEntity;
    private P2PEntity p2PEntity;

    public SysPushEvent(CinfoEntity cinfoEntity) {
        this.event = Event.RECV_CINFO_PUSH;
        this.cinfoEntity = cinfoEntity;
    }

    public SysPushEvent(P2PEntity p2PEntity) {
        this.event = Event.RECV_P2P_PUSH;
        this.p2PEntity = p2PEntity;
    }

    public Event getEvent() {
        return event;
    }

    public CinfoEntity getCinfoEntity() {
        return cinfoEntity;
    }

    public P2PEntity getP2PEntity() {
        return p2PEntity;
    }
}
