/*
 * Asks for shop data in two ways. InfoRequest names a shop by id, and InfoResponse returns the
 * shop's name, avatar, owner id and name, kind and an ext string. MemberRequest names nothing, and
 * MemberResponse lists the staff of the requesting user's own shop. Each answer carries a result
 * code beside its data, and both answers have getters only.
 */
package com.brivazo.improtocol.packet.shop;

import com.brivazo.improtocol.base.IMRequest;
import com.brivazo.improtocol.base.IMResponse;
import com.brivazo.improtocol.entity.PEShopMember;

import java.util.List;

/**
 * Shops: a shop's name, avatar, owner and kind by shop id; the staff of the user's own shop.
 */
public class ShopPacket {

    /**
     * The one input to a shop lookup; InfoResponse carries a shopId of its own, so an answer can
     * be matched to its shop without keeping the request.
     */
    public static class InfoRequest extends IMRequest {
        private String shopId;

        public InfoRequest(String shopId) {
            this.shopId = shopId;
        }
    }

    /** result 0: found. */
    public static class InfoResponse extends IMResponse {
        private int result;
        private String shopId;
        private String name;
        private String avatar;
        private String ownerId;
        private String ownerName;
        private int shopType;
        private String ext;

        public int getResult() {
            return result;
        }

        public String getShopId() {
            return shopId;
        }

        public String getName() {
            return name;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getOwnerId() {
            return ownerId;
        }

        public String getOwnerName() {
            return ownerName;
        }

        public int getShopType() {
            return shopType;
        }

        public String getExt() {
            return ext;
        }
    }

    /**
     * Has no fields; the request names no shop, because it asks about the shop of the user who
     * sends it.
     */
    public static class MemberRequest extends IMRequest {
    }

    /** result 0: the user has a shop; members its staff. */
    public static class MemberResponse extends IMResponse {
        private int result;
        private List<PEShopMember> members;

        public int getResult() {
            return result;
        }

        public List<PEShopMember> getMembers() {
            return members;
        }
    }
}
