/*
 * Carries the list of order ids sent for checkout. The setter stores the caller's list reference
 * as given.
 */
package com.brivazo.mgjtradesdk.core.api.order.buyer.data;

import java.util.ArrayList;
import java.util.List;

public class CheckoutParams {
    private ArrayList<String> orderIdList;

    public void setOrderIdList(ArrayList<String> orderIdList) {
        this.orderIdList = orderIdList;
    }
}
