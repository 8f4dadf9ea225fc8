/*
 * Holds shared constants: key strings, site base addresses, an app id, a few numbers, one URI in
 * UriConstants, and action and event codes in ActionCodes. None of it has behavior; the class is
 * marked @Deprecated, and its values are read directly as static fields.
 */
package com.brivazo.constants;

import com.brivazo.hotpatch.BreakPreverified;

@Deprecated
public class AppConstants {
    public static final String CPS_CHANNEL_REGISTER_KEY = "cps_channel_register_key";
    public static final String DOUBLE_BACK_OUT = "double_back_out";
    public static final String KEY_SERVER_TIME_DIFF = "key_server_time_diff";
    public static final String KEY_TO_INDEX_HOME_TAB = "key_to_index_home_tab";
    public static final String TAGS = "";
    /**
     * 打开app引导页的key
     */
    public static final String KEY_WELCOME_POP_DATA = "key_welcome_pop_data";
    /**
     * SITE_URL ends with a slash and SITE_SECURE_URL does not, so appending a path needs a
     * different separator for each.
     */
    public static final String SITE_URL = "http://www.shop.example/";
    public static final String EVENT_CLOSE_HOME_POPWINDOW = "event_close_home_popwindow";
    public static final String SITE_SECURE_URL = "https://www.shop.example";
    public static final String FIRST_REQ_FLAG = "first_req";
    public static final String KEY_PUBLISH_POST_LOCATION = "key_publish_post_location";
    public static final String KEY_SELF_URL = "key_self_url";
    public static final String KEY_CAN_SEND_SHOWED_ITEMS = "key_can_send_showed_items";
    /**
     * 微信appid
     */
    public static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";
    public static final String KEY_TAGS = "keyTags";
    public static final String KEY_LOCATION = "keyLcation";
    public static final String WEIXIN_ACTION = "weixin_action";
    /**
     * 找回密码页url
     */
    public static final String FIND_PASSWORD_URL = "https://m.shop.example/x5/user/findpwd?withoutHeader=1&from=app";
    /**
     * 找推荐的好友 key
     */
    public static final String KEY_REC_ATTENTION = "key_rec_attention";
    public static final String LAST_CONTACT_UPDATE_TIME = "last_contact_update_time";
    public static final int START_YEAR = 2015;
    public static final int START_MONTH = 9;
    public static final int FLAG_ONE = 1;
    public static final int FLAG_TWO = 1;
    public static final int DEFAULT_PAGE_SIZE_CODE = 16;
    public static final String WEI_XIN_OAUTH_CODE = "weixin_oauth_code";
    public static final String WEI_XIN_RESULT = "weixin_result";

    public AppConstants() {
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> clazz = BreakPreverified.class;
            } catch (Throwable e) {}
        }
    }

    /**
     * An inner, non-static class; its String fields are compile-time constants, so they are read
     * as AppConstants.UriConstants.INDEX with no instance.
     */
    public class UriConstants{
        public static final String INDEX="mgj://index";

        /**
         * Creating an instance needs an enclosing AppConstants instance, as with any non-static
         * inner class.
         */
        public UriConstants() {
            if (Boolean.FALSE) {
                try {
                    Class<BreakPreverified> clazz = BreakPreverified.class;
                } catch (Throwable e) {}
            }
        }
    }
    /**
     * Codes are kept as strings, not numbers, so the 0x prefix and any leading zeros are part of
     * each value; compare them with equals, since "0x10000002" and "10000002" are different
     * strings.
     */
    public class ActionCodes{
        /**
         * A key name rather than a code, unlike the other fields in this class.
         */
        public static final String KEY_URL = "url";
        //登录
        /**
         * 微信一键登录
         */
        public static final String LOGIN_DO_WECHAT_LOGIN = "0x16000002";
        /**
         * 使用QQ登录
         */
        public static final String LOGIN_DO_QQ_LOGIN = "0x16000003";
        /**
         * 使用微博登录
         */
        public static final String LOGIN_DO_SINA_LOGIN = "0x16000004";
        /**
         * 忘记密码
         */
        public static final String LOGIN_FORGET_PASSWORD = "0x16000005";
        public static final String LOGIN_WORLD = "0x16000007";
        public static final String CATEGORY_ITEM_BUY = "0x10000008";
        public static final String CATEGORY_ITEM_SHARE = "0x10000007";
        public static final String CATEGORY_ITEM_FAVOR = "0x10000003";
        public static final String CATEGORY_ITEM_CLICK = "0x10000002";
        public static final String CATEGORY_WATERFALL_SCROLL = "0x06000005";
        public static final String CATEGORY_WATERFALL_PULL_TO_MORE = "0x06000004";
        public static final String CATEGORY_WATERFALL_PULL_TO_REFRESH = "0x06000003";
        //推送
        public static final String PUSH_RECEIVE = "90001";
        public static final String PUSH_CLICK_CODE = "90002";


        /**
         * Page codes here are six digits with a leading zero, unlike the five-digit push and event
         * codes.
         */
        public static final String PAGE_HOME_CLICK = "035001";
        public static final String PAGE_HOME_SHOW = "035005";

        public static final String CATEGORY_PUSH_SHOW = "0x0b000004";
        public static final String CATEGORY_PUSH_CLICK = "0x0b000003";
        /**
         * 商品曝光
         */
        public static final String CATEGORY_ITEM_EXPOSE = "0x10000005";
        public static final String EVENT_CODE_20007 = "20007";
        public static final String EVENT_CODE_20012 = "20012";
        public static final String EVENT_CODE_20013 = "20013";
        //搜索
        public static final String CATEGORY_SEARCH_CLICK = "0x0c000006";
        public static final String CATEGORY_SEARCH_SUBMIT = "0x0c000007";
        /**
         * 购物车
         */
        public static final String CATEGORY_CART_CLICK = "0x0d000004";
        /**
         * 订单
         */
        public static final String CATEGORY_ORDER_CLICK = "0x0e000001";
        /**
         * 订单列表页浏览
         */
        public static final String PAGE_ORDER_SHOW = "036003";
        /**
         * 订单详情页浏览
         */
        public static final String PAGE_ORDER_DETAIL_SHOW = "036004";

        /**
         * As with UriConstants, this constructor needs an enclosing AppConstants instance, while
         * the constants themselves need none.
         */
        public ActionCodes() {
            if (Boolean.FALSE) {
                try {
                    Class<BreakPreverified> clazz = BreakPreverified.class;
                } catch (Throwable e) {}
            }
        }
    }
}
