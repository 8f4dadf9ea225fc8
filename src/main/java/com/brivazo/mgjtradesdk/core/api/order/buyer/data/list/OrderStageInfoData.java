/*
 * Describes an order paid in stages. Each OrderStage holds a text, a begin and end time and a
 * goods price, and stageStatus gives the overall state. The stage list is created empty when
 * absent.
 */
package com.brivazo.mgjtradesdk.core.api.order.buyer.data.list;

import java.util.ArrayList;
import java.util.List;

public class OrderStageInfoData {

    public static class OrderStage {
        private String stageDesc;

        public String getStageDesc() {
            return stageDesc;
        }
        public long beginTime;
        public long endTime;
        public int goodsPrice;
    }
    private List<OrderStage> orderStageList;
    private String stageStatus;

    public String getStageStatus() {
        return stageStatus;
    }

    public List<OrderStage> getOrderStageList() {
        if (orderStageList == null) {
            orderStageList = new ArrayList();
        }
        return orderStageList;
    }
}
