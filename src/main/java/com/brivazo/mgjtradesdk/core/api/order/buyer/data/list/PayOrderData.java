/*
 * The payment order that covers a buyer order: its id, price and promotion texts. The red packet
 * list can be null, because no getter here creates it.
 */
package com.brivazo.mgjtradesdk.core.api.order.buyer.data.list;

import java.util.List;
public class PayOrderData {

    public static class PayOrderPromotionInfo {
        private List<String> redPacketDesc;

        public List<String> getRedPacketDesc() {
            return redPacketDesc;
        }
        private String promotionDesc;

        public String getPromotionDesc() {
            return promotionDesc;
        }
    }
    private PayOrderPromotionInfo payOrderPromotionInfo;
    public String payOrderId;

    public PayOrderPromotionInfo getPayOrderPromotionInfo() {
        return payOrderPromotionInfo;
    }
    public long payOrderPrice;
}
