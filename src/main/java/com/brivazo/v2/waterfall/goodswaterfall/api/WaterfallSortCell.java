package com.brivazo.v2.waterfall.goodswaterfall.api;

/**
 * A cell of the waterfall's sort bar; its details are the price ranges offered under it.
 */
public class WaterfallSortCell {

    public static class WaterfallSortStyleDetail {
        public String minPrice;
        public String maxPrice;
    }
}
