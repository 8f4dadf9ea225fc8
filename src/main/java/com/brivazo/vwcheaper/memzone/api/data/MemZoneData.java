/*
 * Plain public-field holders for a member-zone response. MemZoneData wraps a Result. That Result
 * groups the image banner list, a top image, two MemberSet groups of goods and the wall feed.
 * MemZoneGoodsItem extends GoodsWaterfallData with a member price, link, saving text and stock.
 * The wall adapter and the scroll page creator read its link and vipPrice alongside the inherited
 * img, title and price.
 */
package com.brivazo.vwcheaper.memzone.api.data;

import com.bellano.model.MGBaseData;
import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.uikit.autoscroll.model.ImageData;
import com.brivazo.v2.waterfall.goodswaterfall.api.GoodsWaterfallData;

import java.util.List;

public class MemZoneData extends MGBaseData {
    public Result result;

    public MemZoneData() {
        // Referencing BreakPreverified keeps the class from being pre-verified, so it can be hot patched.
        try {
            Class<BreakPreverified> c = BreakPreverified.class;
        } catch (Throwable e) {}
    }

    public static class Result {
        /**
         * Boxed Boolean, so it can be null when the flag is absent, unlike the primitive isEnd
         * below.
         */
        public Boolean inEvent;
        public List<ImageData> banner;
        public Banner topImage;
        public MemberSet memberDay;
        public MemberSet memberItems;
        public Wall wall;

        public Result() {
            try {
                Class<BreakPreverified> c = BreakPreverified.class;
            } catch (Throwable e) {}
        }
    }

    public static class Banner {
        public String img;
        public String link;

        public Banner() {
            try {
                Class<BreakPreverified> c = BreakPreverified.class;
            } catch (Throwable e) {}
        }
    }

    public static class MemberSet {
        public String title;
        public String desc;
        public String link;
        public List<MemZoneGoodsItem> list;

        public MemberSet() {
            try {
                Class<BreakPreverified> c = BreakPreverified.class;
            } catch (Throwable e) {}
        }
    }

    public static class MemZoneGoodsItem extends GoodsWaterfallData {
        /**
         * An empty or null value makes the wall adapter hide the member price row instead of
         * showing it.
         */
        public String vipPrice;
        public String subTitle;
        /**
         * Both click listeners route to this value and log it, prefixed with "", so a null link
         * becomes the text "null".
         */
        public String link;
        public String save;
        /**
         * A primitive int, so it reads 0 when never set.
         */
        public int stock;

        public MemZoneGoodsItem() {
            try {
                Class<BreakPreverified> c = BreakPreverified.class;
            } catch (Throwable e) {}
        }
    }

    public static class Wall {
        public String mbook;
        public String title;
        public boolean isEnd;
        /**
         * Items of the wall feed; the wall adapter reads the same MemZoneGoodsItem fields as the
         * scroll pages.
         */
        public List<MemZoneGoodsItem> list;

        public Wall() {
            try {
                Class<BreakPreverified> c = BreakPreverified.class;
            } catch (Throwable e) {}
        }
    }
}
