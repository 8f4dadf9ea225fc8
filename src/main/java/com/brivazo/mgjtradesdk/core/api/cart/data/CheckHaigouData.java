package com.brivazo.mgjtradesdk.core.api.cart.data;

import java.util.ArrayList;
import java.util.List;

/**
 * The skus of abroad shops sent for the customs check before checkout.
 */
public class CheckHaigouData {
    private List<SimpleSku> list;

    public List<SimpleSku> getList() {
        if (list == null) {
            list = new ArrayList<SimpleSku>();
        }
        return list;
    }

    public void setList(ArrayList<SimpleSku> list) {
        this.list = list;
    }

    public static class SimpleSku {
        public String stockId;
        public int number;
    }
}
