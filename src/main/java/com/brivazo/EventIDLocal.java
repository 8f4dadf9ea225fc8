package com.brivazo;

import com.brivazo.hotpatch.BreakPreverified;

/**
 * Event ID strings for clicks and exposure counts. The IDs start with a leading zero, so they must
 * stay strings, not numbers.
 */
public class EventIDLocal {
    // 商街列表点击
    public static final String EVENT_GO_BRAND_SALE_LIST_CLICK = "010017";

    // 商街点击展开按钮
    public static final String EVENT_GO_BRAND_SALE_EXTENDBTN_CLICK = "010019";

    // 商品列表点击
    public static final String EVENT_GO_BRAND_GOOD_LIST_CLICK = "010018";

    // 商街列表业务统计
    public static final String EVENT_GO_BRAND_SALE_LIST_EXPOSE = "010020";
    // 商品列表业务统计
    public static final String EVENT_GO_BRAND_GOOD_LIST_EXPOSE = "010021";

    public EventIDLocal() {
        // references the hotpatch marker class so this class is not preverified
        try {
            Class<BreakPreverified> c = BreakPreverified.class;
        } catch (Throwable e) {
        }
    }
}
