/*
 * Shared constants for the detail screens. The LOGIN_ string keys are grouped by verb (like,
 * follow, comment, chat, buy) and by screen. There is also a numeric page-size limit and a nested
 * table of action code strings. No logic lives here; callers compare these strings by value.
 */
package com.brivazo.detail.common.constants;

public class LoginKeys {
    /**
     * Like keys, one for each detail kind: commodity, lifestyle and rate.
     */
    public static final String LOGIN_LIKE_DETAIL_COMMODITY = "login_like_detail_commodity";
    public static final String LOGIN_LIKE_DETAIL_LIFESTYLE = "login_like_detail_lifestyle";
    public static final String LOGIN_LIKE_DETAIL_RATE = "login_like_detail_rate";
    
    /**
     * Follow keys cover the same three detail kinds plus the like list, rate list and topic list.
     */
    public static final String LOGIN_FOLLOW_DETAIL_COMMODITY = "login_follow_detail_commodity";
    public static final String LOGIN_FOLLOW_DETAIL_LIFESTYLE = "login_follow_detail_lifestyle";
    public static final String LOGIN_FOLLOW_DETAIL_RATE = "login_follow_detail_rate";
    public static final String LOGIN_FOLLOW_DETAIL_LIKE_LIST = "login_follow_detail_like_list";
    public static final String LOGIN_FOLLOW_RATE_LIST = "login_follow_rate_list";
    public static final String LOGIN_FOLLOW_TOPIC_LIST = "login_follow_topic_list";    
    
    /**
     * Follow keys for the followers and following lists.
     */
    public static final String LOGIN_FOLLOW_OTHERS_FOLLOWERS = "login_follow_others_followers";
    public static final String LOGIN_FOLLOW_OTHERS_FOLLOWING = "login_follow_others_following";

    /**
     * Comment keys exist only for the commodity and lifestyle details, plus one key for the
     * comment list.
     */
    public static final String LOGIN_COMMENT_DETAIL_COMMODITY = "login_comment_detail_commodity";
    public static final String LOGIN_COMMENT_DETAIL_LIFESTYLE = "login_comment_detail_lifestyle";

    public static final String LOGIN_COMMENT_LIST = "login_comment_list";

    /**
     * Chat keys come in top and bottom pairs for each detail kind, so the two entry points stay
     * distinct.
     */
    public static final String LOGIN_CHAT_DETAIL_COMMODITY_TOP = "login_chat_detail_commodity_top ";
    public static final String LOGIN_CHAT_DETAIL_COMMODITY_BOTTOM = "login_chat_detail_commodity_bottom";
    public static final String LOGIN_CHAT_DETAIL_LIFESTYLE_TOP = "login_chat_detail_lifestyle_top ";
    public static final String LOGIN_CHAT_DETAIL_LIFESTYLE_BOTTOM = "login_chat_detail_lifestyle_bottom";
    
    public static final String LOGIN_BUY = "login_buy";
    
    /**
     * Numeric limit of 256, exposed for other code. Nothing in this class reads it.
     */
    public static final int MAX_PAGE_SIZE = 256;
    
    
    /**
     * ActionCode is an inner, non-static class, but its members are compile-time constants, so
     * they are read as LoginKeys.ActionCode.CODE_... without an instance. Each name repeats its
     * value minus any 0x prefix. The values are strings, so compare them with equals, not as
     * numbers.
     */
    public class ActionCode {
        public static final String CODE_037001 = "037001";
        public static final String CODE_0300000e = "0x0300000e";
        public static final String CODE_03000014 = "0x03000014";
        public static final String CODE_03000013 = "0x03000013";
        public static final String CODE_03000011 = "0x03000011";
        public static final String CODE_03000016 = "0x03000016";
        public static final String CODE_03000019 = "0x03000019";
        public static final String CODE_0300001c = "0x0300001c";
        public static final String CODE_0300001e = "0x0300001e";
        public static final String CODE_0300001d = "0x0300001d";
        public static final String CODE_00000003 = "0x00000003";
        public static final String CODE_03000015 = "0x03000015";
        public static final String CODE_03000017 = "0x03000017";
        public static final String CODE_03000025 = "0x03000025";
        public static final String CODE_03000001 = "0x03000001";
        public static final String CODE_03000018 = "0x03000018";
        public static final String CODE_03000026 = "0x03000026";
        public static final String CODE_03000027 = "0x03000027";
    }
}
