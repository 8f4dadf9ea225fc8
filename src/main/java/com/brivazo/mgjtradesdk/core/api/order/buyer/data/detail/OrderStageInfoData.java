/*
 * Stage info for an order: a stage status string and a list of stages, each with its goods price
 * as a long that is zero when unset. getOrderStageList creates an empty list on first call and
 * returns the live field.
 */
package com.brivazo.mgjtradesdk.core.api.order.buyer.data.detail;

import java.util.ArrayList;
import java.util.List;

public class OrderStageInfoData {

    public static class OrderStage {
        public long goodsPrice;
    }
    private List<OrderStageInfoData.OrderStage> orderStageList;
    private String stageStatus;

    public String getStageStatus() {
        return stageStatus;
    }

    public List<OrderStageInfoData.OrderStage> getOrderStageList() {
        if (orderStageList == null) {
            orderStageList = new ArrayList();
        }
        return orderStageList;
    }
}
