package com.brivazo.mgjtradesdk.core.api.order.buyer.data;

public class TabData {

    public static class Tab {
        public String type;
        public String title;
    }
}
