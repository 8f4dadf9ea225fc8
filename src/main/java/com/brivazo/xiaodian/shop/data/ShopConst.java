/*
 * Gathers string constants for the shop screens: parameter keys for shop id, sort field, search
 * origin, new-shop jump and category id, a login source mark, a tag for cancelling failed
 * requests, and, inside EventID, one event identifier. Every value is a compile-time constant, so
 * Java inlines it into calling classes, and changing a value means rebuilding those callers.
 */
package com.brivazo.xiaodian.shop.data;

import com.brivazo.hotpatch.BreakPreverified;

public final class ShopConst {

    /**
     * 排序依据的字段名称
     */
    public static final String SORT_KEY = "sort";

    /**
     * 店铺ID参数
     */
    public static final String SHOP_ID_PARAM = "shopId";

    /**
     * 去登录时的来源标记
     */
    public static final String TO_LOGIN_SOURCE = "login_chat_shop_top";

    /**
     * 获取数据失败时取消请求使用的TAG值
     */
    public static final String CANCEL_REQUEST_FAILED_TAG = "cancel_request_failed_tag";

    /**
     * true表示来自商品搜索
     */
    public static final String IS_SEARCH = "isSearch";

    /**
     * 是否跳转到新版店铺
     */
    public static final String JUMP_TO_NEW = "jumptonew";

    /**
     * 是否跳转到指定的新版店铺分类
     */
    public static final String jUMP_TO_CATEGORY = "categoryId";

    public ShopConst(){
        // Never runs; only references BreakPreverified for the hotpatch tooling
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> c = BreakPreverified.class;
            } catch (Throwable e) {}
        }
    }

    /**
     * 事件id
     */
    public static class EventID{
        
        public EventID(){
            // Never runs; only references BreakPreverified for the hotpatch tooling
            if (Boolean.FALSE) {
                try {
                    Class<BreakPreverified> c = BreakPreverified.class;
                } catch (Throwable e) {}
            }
        }
        
        /**
         * 店铺-瀑布-上拉加载更多
         */
        public static final String CATEGORY_WATERFALL_PULL_TO_MORE = "0x06000004";
        
    }
    
}
