package com.brivazo.base.data;

import java.util.ArrayList;
import java.util.List;

/**
 * The cart's items sent for the coudan (make-up-the-amount) offer; serialised to JSON.
 */
public class CoudanReqParams {

    public static class CoudanItem {
        public String uid;
        public String itemId;
        public String stockId;
        public int number;

        public CoudanItem(String uid, String itemId, String stockId, int number) {
            this.uid = uid;
            this.itemId = itemId;
            this.stockId = stockId;
            this.number = number;
        }
    }

    public List<CoudanItem> list;

    public CoudanReqParams(List<CoudanItem> list) {
        this.list = list;
    }

    /** The skus of the cart's shops, each under its seller. */
    public CoudanReqParams(ArrayList<MGCartListData.MGCartItemData> shops) {
        this.list = new ArrayList<CoudanItem>();
        for (MGCartListData.MGCartItemData shop : shops) {
            for (SkuData sku : shop.getSkus()) {
                list.add(new CoudanItem(shop.getUserId(), sku.getItemInfoId(), sku.getStockId(), sku.number));
            }
        }
    }
}
