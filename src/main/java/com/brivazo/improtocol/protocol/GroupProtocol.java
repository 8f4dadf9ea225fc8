package com.brivazo.improtocol.protocol;

import com.brivazo.improtocol.Protocol;
import com.brivazo.improtocol.ProtocolMode;
import com.brivazo.improtocol.packet.group.GroupInfoPacket;

/**
 * Service 5: groups.
 */
public class GroupProtocol {
    public static final int SID = 5;
    public static final Protocol IMGroupInfo = new Protocol(SID, 1, GroupInfoPacket.Request.class,
            2, GroupInfoPacket.Response.class, ProtocolMode.NORMAL);
    public static final Protocol[] values = {IMGroupInfo};
}
