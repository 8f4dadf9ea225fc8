package com.brivazo.improtocol.protocol;

import com.brivazo.improtocol.Protocol;
import com.brivazo.improtocol.ProtocolMode;
import com.brivazo.improtocol.packet.login.IMHeartbeatPacket;
import com.brivazo.improtocol.packet.login.IMKickoutPacket;
import com.brivazo.improtocol.packet.login.IMLoginPacket;

/**
 * Service 1: logging in to the message server, being kicked out, the heartbeat.
 */
public class LoginProtocol {
    public static final int SID = 1;

    public static final Protocol IMLogin = new Protocol(SID, 1, IMLoginPacket.IMLoginRequest.class,
            2, IMLoginPacket.IMLoginResponse.class, ProtocolMode.NORMAL);
    public static final Protocol IMKickout = new Protocol(SID, 0, null,
            3, IMKickoutPacket.KickOutNotify.class, ProtocolMode.ONLY_RECV);
    /** Sent without a wait; the server echoes it as a push, which counts as a heartbeat. */
    public static final Protocol IMHeartbeat = new Protocol(SID, 4, IMHeartbeatPacket.Request.class,
            4, IMHeartbeatPacket.Response.class, ProtocolMode.ONLY_SEND);

    public static final Protocol[] values = {IMLogin, IMKickout, IMHeartbeat};
}
