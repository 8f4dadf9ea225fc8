/*
 * Registers the single user lookup under service id 2.
 */
package com.brivazo.improtocol.protocol;

import com.brivazo.improtocol.Protocol;
import com.brivazo.improtocol.ProtocolMode;
import com.brivazo.improtocol.packet.user.UserInfoPacket;

/**
 * Service 2: users.
 */
public class UserProtocol {
    public static final int SID = 2;

    public static final Protocol IMUserInfo = new Protocol(SID, 1, UserInfoPacket.Request.class,
            2, UserInfoPacket.Response.class, ProtocolMode.NORMAL);

    /**
     * Holds the one entry; a new user entry must be added here too.
     */
    public static final Protocol[] values = {IMUserInfo};
}
