package com.brivazo.base.data;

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
}
