/*
 * One page of the buyer order list: the orders, the per-stage counts, an end flag and a page
 * string.
 */
package com.brivazo.mgjtradesdk.core.api.order.buyer.data.list;

import java.util.ArrayList;
import java.util.List;

public class OrderListData {
    private ListCountInfoData countInfo;
    private List<BuyerOrderListData> list;

    public List<BuyerOrderListData> getList() {
        // Null becomes a kept empty list, so an answer without orders reads as an empty page.
        if (list == null) {
            list = new ArrayList();
        }
        return list;
    }
    public boolean isEnd;
    public String page;

    public ListCountInfoData getCountInfo() {
        return countInfo;
    }
}
