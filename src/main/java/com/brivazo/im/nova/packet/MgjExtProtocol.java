package com.brivazo.im.nova.packet;

import com.brivazo.improtocol.Protocol;
import com.brivazo.improtocol.ProtocolMode;

/**
 * Service 9: the app's own requests beside the chat SDK's (contacts for a group, goods released
 * into a group, asking a shop's customer service), added to the protocol table when the chat
 * starts.
 */
public class MgjExtProtocol {
    public static final int SID = 9;
    public static final Protocol ContactForSearch = new Protocol(SID, 1, ContactForSearchPacket.Request.class,
            2, ContactForSearchPacket.Response.class, ProtocolMode.NORMAL);
    public static final Protocol ReleaseGroupGoods = new Protocol(SID, 3, ReleaseGroupGoodsPacket.Request.class,
            4, ReleaseGroupGoodsPacket.Response.class, ProtocolMode.NORMAL);
    public static final Protocol CustomService = new Protocol(SID, 5, CustomServicePacket.Request.class,
            6, CustomServicePacket.Response.class, ProtocolMode.NORMAL);
    public static final Protocol[] values = {ContactForSearch, ReleaseGroupGoods, CustomService};
}
