/*
 * Registers the conversation operations under service id 4, each request paired with its answer.
 * All requests take odd ids and their answers the next even id.
 */
package com.brivazo.improtocol.protocol;

import com.brivazo.improtocol.Protocol;
import com.brivazo.improtocol.ProtocolMode;
import com.brivazo.improtocol.packet.session.SessionPacket;

/**
 * Service 4: conversations.
 */
public class SessionProtocol {
    public static final int SID = 4;

    /**
     * Create, info, remove and setting all answer with SessionPacket.Response, on ids 2, 4, 8 and
     * 10. Only the list request, answered on 6, uses ListResponse.
     */
    public static final Protocol IMCreateSession = new Protocol(SID, 1, SessionPacket.CreateRequest.class,
            2, SessionPacket.Response.class, ProtocolMode.NORMAL);
    public static final Protocol IMSessionInfo = new Protocol(SID, 3, SessionPacket.InfoRequest.class,
            4, SessionPacket.Response.class, ProtocolMode.NORMAL);
    public static final Protocol IMSessionList = new Protocol(SID, 5, SessionPacket.ListRequest.class,
            6, SessionPacket.ListResponse.class, ProtocolMode.NORMAL);
    public static final Protocol IMRemoveSession = new Protocol(SID, 7, SessionPacket.RemoveRequest.class,
            8, SessionPacket.Response.class, ProtocolMode.NORMAL);

    public static final Protocol IMSessionSetting = new Protocol(SID, 9, SessionPacket.SettingRequest.class,
            10, SessionPacket.Response.class, ProtocolMode.NORMAL);

    /**
     * Holds all five entries; a new entry must be added here too for it to show up in values.
     */
    public static final Protocol[] values = {IMCreateSession, IMSessionInfo, IMSessionList, IMRemoveSession,
            IMSessionSetting};
}
