/*
 * Holds the shop module's fixed string values: its module name, site base address, an action
 * string, and a nested group of page, event and category tracking codes. Every field is a static
 * final String constant, so nothing here holds state or needs a call order.
 */
package com.brivazo.shop;

import com.brivazo.hotpatch.BreakPreverified;

public class ShopConstants {

    /**
     * 模块名称
     */
    public static final String MODULE_NAME = "dy_shop";

    /**
     * 站点URL
     */
    public static final String BASE_URL = "http://www.shop.example/";

    public static final String ACTION_CINFO = "com.brivazo.cinfo";

    public ShopConstants() {
        // Never runs; references BreakPreverified so the class is not pre-verified and can be hot-patched
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> c = BreakPreverified.class;
            } catch (Throwable e) {}
        }
    }

    public static class TrackCodes {
        /**
         * Page codes are plain digit strings kept as Strings, so callers must compare them with
         * equals and keep any leading zero.
         */
        public static final String PAGE_CODE_03009 = "03009";
        public static final String PAGE_CODE_03010 = "03010";
        public static final String PAGE_CODE_04004 = "04004";
        /**
         * Event codes share one prefix and count up by one in the final digit.
         */
        public static final String EVENT_CODE_1 = "0x13000001";
        public static final String EVENT_CODE_2 = "0x13000002";
        public static final String EVENT_CODE_3 = "0x13000003";
        public static final String EVENT_CODE_4 = "0x13000004";
        public static final String EVENT_CODE_5 = "0x13000005";
        public static final String EVENT_CODE_6 = "0x13000006";
        public static final String EVENT_CODE_7 = "0x13000007";

        /**
         * Category codes use a separate prefix; the three waterfall codes continue the sequence
         * after CATEGORY_CODE_2.
         */
        public static final String CATEGORY_CODE_1 = "0x06000001";
        public static final String CATEGORY_CODE_2 = "0x06000002";
        public static final String CATEGORY_WATERFALL_PULL_TO_REFRESH = "0x06000003";
        public static final String CATEGORY_WATERFALL_PULL_TO_MORE = "0x06000004";
        public static final String CATEGORY_WATERFALL_ITEM_CLICK = "0x06000005";

        public TrackCodes() {
            // Never runs; references BreakPreverified so the class is not pre-verified and can be hot-patched
            if (Boolean.FALSE) {
                try {
                    Class<BreakPreverified> c = BreakPreverified.class;
                } catch (Throwable e) {}
            }
        }
    }
}
