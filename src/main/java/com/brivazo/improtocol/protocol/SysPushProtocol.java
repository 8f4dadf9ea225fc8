/*
 * Registers one request with an answer and two server-only pushes, all under service id 7.
 */
package com.brivazo.improtocol.protocol;

import com.brivazo.improtocol.Protocol;
import com.brivazo.improtocol.ProtocolMode;
import com.brivazo.improtocol.packet.syspush.SysPushPacket;

/**
 * Service 7: system pushes. The notice counts are asked for (1 -> 2) and pushed (3); a
 * pass-through message is pushed (5).
 */
public class SysPushProtocol {
    public static final int SID = 7;
    public static final Protocol IMCinfo = new Protocol(SID, 1, SysPushPacket.CinfoRequest.class,
            2, SysPushPacket.CinfoResponse.class, ProtocolMode.NORMAL);
    /**
     * Reuses CinfoResponse as the pushed class, so counts that were asked for and counts that were
     * pushed are read the same way. Only answer id 2 versus 3 tells them apart.
     */
    public static final Protocol IMCinfoPush = new Protocol(SID, 0, null,
            3, SysPushPacket.CinfoResponse.class, ProtocolMode.ONLY_RECV);
    public static final Protocol IMP2PPush = new Protocol(SID, 0, null,
            5, SysPushPacket.P2PPush.class, ProtocolMode.ONLY_RECV);
    public static final Protocol[] values = {IMCinfo, IMCinfoPush, IMP2PPush};
}
