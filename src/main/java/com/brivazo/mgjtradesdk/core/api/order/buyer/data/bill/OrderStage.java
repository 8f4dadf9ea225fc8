/*
 * A stage's description text, with its goods price as an int.
 */
package com.brivazo.mgjtradesdk.core.api.order.buyer.data.bill;

public class OrderStage {
    private String stageDesc;
    public int goodsPrice;

    public String getStageDesc() {
        return stageDesc;
    }
}
