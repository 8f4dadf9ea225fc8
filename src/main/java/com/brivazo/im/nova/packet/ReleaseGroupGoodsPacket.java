/*
 * Carries a release of goods into a group. The request gets all its values once, through its
 * constructor. The response's result, group id and goods total are only read, through getters.
 */
package com.brivazo.im.nova.packet;

import com.brivazo.improtocol.base.IMRequest;
import com.brivazo.improtocol.base.IMResponse;

import java.util.List;

/**
 * Goods released into a group: the group, how many and which; the answer tells the group's goods
 * in all.
 */
public class ReleaseGroupGoodsPacket {

    public static class Request extends IMRequest {
        private String groupId;
        /**
         * Stored as given; nothing here checks it against goodsIdList's size.
         */
        private int goodsNum;
        /**
         * The caller's list reference is kept, not copied.
         */
        private List<String> goodsIdList;

        public Request(String groupId, int goodsNum, List<String> goodsIdList) {
            this.groupId = groupId;
            this.goodsNum = goodsNum;
            this.goodsIdList = goodsIdList;
        }
    }

    public static class Response extends IMResponse {
        private int result;
        private String groupId;
        private int goodsSumNum;

        public int getResult() {
            return result;
        }

        public String getGroupId() {
            return groupId;
        }

        public int getGoodsSumNum() {
            return goodsSumNum;
        }
    }
}
