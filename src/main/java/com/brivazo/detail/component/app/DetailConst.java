/*
 * Holds app-level constants for the detail screen: one integer request code, a set of string keys
 * for login prompts raised from comment, follow, like, chat and buy actions, and the nested
 * EventID holder of statistics event codes. Nothing here runs any logic; callers pass or compare
 * these values as they are, so changing a value changes what every caller matching on it sees.
 */
package com.brivazo.detail.component.app;

/**
 * @Description 专门存放 App 层常量
 */
public class DetailConst {

    /**
     * Written in hex, this code equals 256 in decimal.
     */
    public final static int DETAIL_REQ_LOGIN_CODE = 0x100;

    /**
     * Every key is a distinct string, so a caller can tell which entry point raised the login by
     * comparing against these values.
     */
    public static final String LOGIN_COMMENT_DETAIL_LIFESTYLE = "login_comment_detail_lifestyle";
    public static final String LOGIN_COMMENT_DETAIL_COMMODITY = "login_comment_detail_commodity";
    public static final String LOGIN_COMMENT_LIST = "login_comment_list";
    public static final String LOGIN_FOLLOW_DETAIL_LIKE_LIST = "login_follow_detail_like_list";
    public static final String LOGIN_FOLLOW_DETAIL_LIFESTYLE = "login_follow_detail_lifestyle";
    public static final String LOGIN_FOLLOW_DETAIL_COMMODITY = "login_follow_detail_commodity";
    public static final String LOGIN_FOLLOW_DETAIL_RATE = "login_follow_detail_rate";
    public static final String LOGIN_FOLLOW_RATE_LIST = "login_follow_rate_list";
    public static final String LOGIN_FOLLOW_TOPIC_LIST = "login_follow_topic_list";
    public static final String LOGIN_FOLLOW_OTHERS_FOLLOWING = "login_follow_others_following";
    public static final String LOGIN_FOLLOW_OTHERS_FOLLOWERS = "login_follow_others_followers";
    public static final String LOGIN_LIKE_DETAIL_LIFESTYLE = "login_like_detail_lifestyle";
    public static final String LOGIN_LIKE_DETAIL_COMMODITY = "login_like_detail_commodity";
    public static final String LOGIN_LIKE_DETAIL_RATE = "login_like_detail_rate";
    public static final String LOGIN_CHAT_DETAIL_LIFESTYLE_TOP = "login_chat_detail_lifestyle_top ";
    public static final String LOGIN_CHAT_DETAIL_LIFESTYLE_BOTTOM ="login_chat_detail_lifestyle_bottom";
    public static final String LOGIN_CHAT_DETAIL_COMMODITY_TOP = "login_chat_detail_commodity_top ";
    public static final String LOGIN_CHAT_DETAIL_COMMODITY_BOTTOM = "login_chat_detail_commodity_bottom";
    // 购买
    public static final String LOGIN_BUY = "login_buy";

    /**
     * Event codes are held as strings, not ints, and most use a hex-looking form while
     * DETAIL_BUYER_DOT_CLICK is a plain digit string, so callers must compare them as text.
     * EventID is a non-static inner class, but its static final String constants are compile-time
     * constants and can be read as DetailConst.EventID.NAME without an outer instance.
     */
    public class EventID {

        //统计
        public final static String ADD_TO_CART_SUCCESS = "0x03000014";
        public final static String SUB_PAGE_SWITCHING = "0x0300000e";
        public final static String DETAIL_HEADER_HOME_CLICK = "0x0300001c";
        public final static String DETAIL_COMMENT_TAB_CLICK = "0x03000027";
        public final static String DETAIL_PIC_TEXT_TAB_CLICK = "0x03000025";
        public final static String DETAIL_PRODUCT_PARAM_TAB_CLICK = "0x03000026";
        public final static String DETAIL_PIC_CLICK = "0x03000011";
        public final static String ENTER_IM_CLICK = "0x03000013";

        public final static String ENTER_IM_CONTRACT_LIST = "0x00000003";

        /**
         * Buyer dot, click on the Buyer tag
         */
        public final static String DETAIL_BUYER_DOT_CLICK = "037001";
        public final static String SHOW_SKU = "0x03000015";
        public final static String HIDE_SKU = "0x03000016";
        public final static String SKU_COLOR_PICKER_CLICK = "0x03000017";
        public final static String SKU_SIZE_PICKER_CLICK = "0x03000018";
        public final static String SKU_COUNT_PICKER_CLICK = "0x03000019";

        public final static String DETAIL_POPUP_TO_CART_CLICK = "0x0300001d";
        public final static String DETAIL_POPUP_TO_BUY_CLICK = "0x0300001e";
        public final static String DO_LIKE = "0x03000001";
    }
}
