/*
 * Holds one page of a goods waterfall as parsed from the server. getResult and the page's getters
 * create empty objects on first read and keep them. A response without result therefore reads as
 * an empty page with isEnd false and mbook null, rather than as null.
 */
package com.brivazo.v2.waterfall.goodswaterfall.api;

import com.bellano.model.MGBaseData;
import com.brivazo.uikit.autoscroll.model.ImageData;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of a goods waterfall ("book"): its cells, the cursor of the next page (mbook), whether
 * it was the last, the banner images above it and the sort and price filters it offers.
 */
public class MGBookData extends MGBaseData {

    private BookWaterfallFlowData result;

    public BookWaterfallFlowData getResult() {
        if (result == null) {
            result = new BookWaterfallFlowData();
        }
        return result;
    }

    /**
     * Replaces the page; null makes the next getResult create an empty one.
     */
    public void setResult(BookWaterfallFlowData result) {
        this.result = result;
    }

    public static class BookWaterfallFlowData {
        /**
         * The fragment copies this into mNoMoreData; true stops further next-page requests.
         */
        public boolean isEnd;
        /**
         * Cursor sent back as "mbook" to ask for the following page.
         */
        public String mbook;
        public String ptpPartC;
        public int hasSort;
        private String sortType;
        private Cate cate;
        private List<GoodsWaterfallData> list;
        private List<GoodsWaterfallData> favorFeeds;
        private List<ImageData> head;
        private List<PriceRangePair> priceRange;

        public List<GoodsWaterfallData> getList() {
            if (list == null) {
                list = new ArrayList<GoodsWaterfallData>();
            }
            return list;
        }

        /**
         * Kept apart from list; the fragment reads only getList.
         */
        public List<GoodsWaterfallData> getFavorFeeds() {
            if (favorFeeds == null) {
                favorFeeds = new ArrayList<GoodsWaterfallData>();
            }
            return favorFeeds;
        }

        public List<ImageData> getHead() {
            if (head == null) {
                head = new ArrayList<ImageData>();
            }
            return head;
        }

        public List<PriceRangePair> getPriceRange() {
            if (priceRange == null) {
                priceRange = new ArrayList<PriceRangePair>();
            }
            return priceRange;
        }

        /**
         * An empty Cate when absent, whose getFcid returns null.
         */
        public Cate getCate() {
            if (cate == null) {
                cate = new Cate();
            }
            return cate;
        }

        public String getSortType() {
            return sortType;
        }

        public void setSortType(String sortType) {
            this.sortType = sortType;
        }
    }

    public static class Cate {
        private String fcid;

        public String getFcid() {
            return fcid;
        }
    }

    public static class PriceRangePair {
        public String minPrice;
        public String maxPrice;
    }
}
