/*
 * Registers the message operations under service id 3: sending with a reply, receiving pushes, two
 * one-way acks, and history paging. Entries with no request or no answer mark that side with
 * command id 0 and a null class.
 */
package com.brivazo.improtocol.protocol;

import com.brivazo.improtocol.Protocol;
import com.brivazo.improtocol.ProtocolMode;
import com.brivazo.improtocol.packet.message.HistoryPacket;
import com.brivazo.improtocol.packet.message.ReadMsgAck;
import com.brivazo.improtocol.packet.message.RecvMsgPacket;
import com.brivazo.improtocol.packet.message.SendMsgPacket;
import com.brivazo.improtocol.packet.message.SendRecvMsgAck;

/**
 * Service 3: messages.
 */
public class MessageProtocol {
    public static final int SID = 3;

    public static final Protocol IMSendMsg = new Protocol(SID, 1, SendMsgPacket.Request.class,
            2, SendMsgPacket.Response.class, ProtocolMode.NORMAL);
    /**
     * The server sends on command 3 without being asked, so the request side is 0 and null and the
     * mode is ONLY_RECV.
     */
    public static final Protocol IMRecvMsg = new Protocol(SID, 0, null,
            3, RecvMsgPacket.Response.class, ProtocolMode.ONLY_RECV);
    /**
     * Both acks go out with no answer expected, so the answer side is 0 and null and the mode is
     * ONLY_SEND.
     */
    public static final Protocol IMRecvMsgAck = new Protocol(SID, 4, SendRecvMsgAck.Request.class,
            0, null, ProtocolMode.ONLY_SEND);
    public static final Protocol IMReadMsgAck = new Protocol(SID, 5, ReadMsgAck.Request.class,
            0, null, ProtocolMode.ONLY_SEND);
    /**
     * History answers on 7, the id right after its own request id 6.
     */
    public static final Protocol IMHistory = new Protocol(SID, 6, HistoryPacket.Request.class,
            7, HistoryPacket.Response.class, ProtocolMode.NORMAL);

    public static final Protocol[] values = {IMSendMsg, IMRecvMsg, IMRecvMsgAck, IMReadMsgAck, IMHistory};
}
