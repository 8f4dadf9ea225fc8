/*
 * Registers the two shop lookups under service id 6, each a request paired with its answer.
 */
package com.brivazo.improtocol.protocol;

import com.brivazo.improtocol.Protocol;
import com.brivazo.improtocol.ProtocolMode;
import com.brivazo.improtocol.packet.shop.ShopPacket;

/**
 * Service 6: shops.
 */
public class ShopProtocol {
    public static final int SID = 6;
    public static final Protocol IMShopInfo = new Protocol(SID, 1, ShopPacket.InfoRequest.class,
            2, ShopPacket.InfoResponse.class, ProtocolMode.NORMAL);
    /**
     * Its request class has no fields, so the request carries nothing beyond the command ids.
     */
    public static final Protocol IMShopMember = new Protocol(SID, 3, ShopPacket.MemberRequest.class,
            4, ShopPacket.MemberResponse.class, ProtocolMode.NORMAL);
    public static final Protocol[] values = {IMShopInfo, IMShopMember};
}
