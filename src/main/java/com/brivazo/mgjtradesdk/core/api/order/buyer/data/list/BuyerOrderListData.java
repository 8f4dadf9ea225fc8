/*
 * Holds one buyer order as read from a list answer: its status, stage info, payment order, allowed
 * operations and the shop orders it splits into. Each value is reached through a getter.
 * getShopOrderList creates its list when absent, but getShopOrderOperations can return null.
 */
package com.brivazo.mgjtradesdk.core.api.order.buyer.data.list;

import java.util.ArrayList;
import java.util.List;

public class BuyerOrderListData {
    private List<OrderOperationData> shopOrderOperations;
    private String orderStatus;
    private OrderStageInfoData orderStageInfo;
    private String orderIdEsc;
    private boolean needShowRemainTime;
    private List<ShopOrderData> shopOrderList;
    private PayOrderData payOrder;
    private String orderId;

    public String getOrderId() {
        return orderId;
    }

    public PayOrderData getPayOrder() {
        return payOrder;
    }

    public List<ShopOrderData> getShopOrderList() {
        // On first read with no list set, an empty list is created and kept, so callers can loop
        // without a null check and later reads return that same list.
        if (shopOrderList == null) {
            shopOrderList = new ArrayList();
        }
        return shopOrderList;
    }

    public boolean needShowRemainTime() {
        return needShowRemainTime;
    }

    public String getOrderIdEsc() {
        return orderIdEsc;
    }

    public OrderStageInfoData getOrderStageInfo() {
        return orderStageInfo;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public List<OrderOperationData> getShopOrderOperations() {
        return shopOrderOperations;
    }
}
