/*
 * Result of creating a bill. It holds the pay order id in plain and escaped form, a pay id, the
 * first shop's order id, and whether several shops were involved. It also has one entry per shop
 * order carrying its item-type tag. The shop order list is created empty on first access; the
 * other getters return null, or false for the flag, when unset.
 */
package com.brivazo.mgjtradesdk.core.api.order.buyer.data.bill;

import java.util.ArrayList;
import java.util.List;

public class CreateBillData {
    /**
     * Reads the private flag declared further down, false when unset.
     */
    public boolean hasMultiShops() {
        return hasMultiShops;
    }


    public static class CreateOrderShopOrderResDTO {
        private OrderTag orderTag;

        public OrderTag getOrderTag() {
            return orderTag;
        }
    }
    private boolean hasMultiShops;
    private String firstShopOrderId;
    private String payOrderId;
    private String payOrderIdEsc;
    private String payId;
    private List<CreateOrderShopOrderResDTO> createOrderShopOrderResDTOList;

    /**
     * Returns the live field, so iterating an absent list just sees it empty.
     */
    public List<CreateOrderShopOrderResDTO> getCreateOrderShopOrderResDTOList() {
        if (createOrderShopOrderResDTOList == null) {
            createOrderShopOrderResDTOList = new ArrayList();
        }
        return createOrderShopOrderResDTOList;
    }

    public String getPayId() {
        return payId;
    }

    public String getPayOrderIdEsc() {
        return payOrderIdEsc;
    }

    public String getPayOrderId() {
        return payOrderId;
    }

    public String getFirstShopOrderId() {
        return firstShopOrderId;
    }

    public static class OrderTag {
        public String itemTypeTag;
    }
}
