/*
 * Outer holder for Tab, a public title and type pair. The Tab constructor takes the title first
 * and the type second.
 */
package com.brivazo.mgjtradesdk.core.api.order.buyer.data;

public class TabData {

    public static class Tab {

        public Tab(String title, String type) {
            this.title = title;
            this.type = type;
        }

        public String type;
        public String title;
    }
}
