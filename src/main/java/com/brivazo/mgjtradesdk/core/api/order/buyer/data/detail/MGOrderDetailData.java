/*
 * Order detail model. It holds the order status, the pay order, one ShopOrderData per shop,
 * shipping details, stage info, a HaigouAuthInfo and the operations offered on the order. Only
 * getShopOrderList creates its list on first call. getShopOrderOperations and the object getters
 * return null when the data lacks them, so check those before use.
 */
package com.brivazo.mgjtradesdk.core.api.order.buyer.data.detail;

import com.brivazo.mgjtradesdk.core.api.order.buyer.data.list.OrderOperationData;
import com.brivazo.mgjtradesdk.core.api.order.buyer.data.list.PayOrderData;
import com.brivazo.mgjtradesdk.core.api.order.buyer.data.list.ShopOrderData;
import java.util.ArrayList;
import java.util.List;

public class MGOrderDetailData {
    private HaigouAuthInfo haigouAuthInfo;
    private String orderStatus;
    private ShipDetailData shipDetail;
    private PayOrderData payOrder;
    private List<ShopOrderData> shopOrderList;
    private OrderStageInfoData orderStageInfo;

    public OrderStageInfoData getOrderStageInfo() {
        return orderStageInfo;
    }

    /**
     * Returns the live field, so changes made through it stay in this detail.
     */
    public List<ShopOrderData> getShopOrderList() {
        if (shopOrderList == null) {
            shopOrderList = new ArrayList();
        }
        return shopOrderList;
    }

    public PayOrderData getPayOrder() {
        return payOrder;
    }

    public ShipDetailData getShipDetail() {
        return shipDetail;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public HaigouAuthInfo getHaigouAuthInfo() {
        return haigouAuthInfo;
    }

    private List<OrderOperationData> shopOrderOperations;

    public List<OrderOperationData> getShopOrderOperations() {
        return shopOrderOperations;
    }
}
