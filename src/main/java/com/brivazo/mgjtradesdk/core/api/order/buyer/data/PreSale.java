package com.brivazo.mgjtradesdk.core.api.order.buyer.data;

/**
 * A pre-sale's deposit and balance texts and its stage (UN_PRE_PAY, WAITING_TAIL_PAY_OPEN,
 * UN_TAIL_PAY).
 */
public class PreSale {
    private String prePayStr;
    private String tailPayStr;
    private String status;

    public String getPrePayStr() {
        return prePayStr;
    }

    public String getTailPayStr() {
        return tailPayStr;
    }

    public String getStatus() {
        return status;
    }
}
