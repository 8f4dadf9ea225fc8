package com.brivazo.mgjtradesdk.core.api.order.buyer.data.list;

public class PayOrderData {

    public static class PayOrderPromotionInfo {
        private String redPacketDesc;

        public String getRedPacketDesc() {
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
