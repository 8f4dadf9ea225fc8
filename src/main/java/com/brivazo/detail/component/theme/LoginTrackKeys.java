/*
 * Holds static final constants: an int, string values that all begin with login_, and hex-form
 * strings in the nested ResourceIds class. Being compile-time constants, they are read through the
 * class names and need no instance; neither constructor does anything beyond its never-taken
 * branch.
 */
package com.brivazo.detail.component.theme;

import com.brivazo.hotpatch.BreakPreverified;

public class LoginTrackKeys {
    public static final int MAX_ITEMS = 256;
    /**
     * Most values are the constant's name in lower case with login_ in front, e.g. COMMENT_LIST is
     * login_comment_list; the LOGIN_ names already carry the prefix, so LOGIN_FOLLOW_TOPIC_LIST is
     * login_follow_topic_list. Callers must match values exactly.
     */
    public static final String COMMENT_LIST = "login_comment_list";
    public static final String COMMENT_DETAIL_LIFESTYLE = "login_comment_detail_lifestyle";
    public static final String COMMENT_DETAIL_COMMODITY = "login_comment_detail_commodity";
    public static final String LIKE_DETAIL_RATE = "login_like_detail_rate";
    public static final String LIKE_DETAIL_LIFESTYLE = "login_like_detail_lifestyle";
    public static final String LIKE_DETAIL_COMMODITY = "login_like_detail_commodity";
    public static final String FOLLOW_RATE_LIST = "login_follow_rate_list";
    public static final String FOLLOW_DETAIL_RATE = "login_follow_detail_rate";
    public static final String FOLLOW_DETAIL_LIFESTYLE = "login_follow_detail_lifestyle";
    public static final String FOLLOW_DETAIL_COMMODITY = "login_follow_detail_commodity";
    public static final String LOGIN_FOLLOW_DETAIL_LIKE_LIST = "login_follow_detail_like_list";
    public static final String LOGIN_FOLLOW_TOPIC_LIST = "login_follow_topic_list";
    public static final String LOGIN_FOLLOW_OTHERS_FOLLOWING = "login_follow_others_following";
    public static final String LOGIN_FOLLOW_OTHERS_FOLLOWERS = "login_follow_others_followers";
    public static final String CHAT_DETAIL_LIFESTYLE_TOP = "login_chat_detail_lifestyle_top ";
    public static final String CHAT_DETAIL_LIFESTYLE_BOTTOM = "login_chat_detail_lifestyle_bottom";
    public static final String CHAT_DETAIL_COMMODITY_TOP = "login_chat_detail_commodity_top ";
    public static final String CHAT_DETAIL_COMMODITY_BOTTOM = "login_chat_detail_commodity_bottom";
    public static final String BUY = "login_buy";

    public LoginTrackKeys() {
        // Never taken; only references BreakPreverified for the hotpatch loader.
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> cls = BreakPreverified.class;
            } catch (Throwable e) {
            }
        }
    }

    /**
     * An inner, non-static class: its constants need no instance, but creating a ResourceIds
     * requires an enclosing LoginTrackKeys.
     */
    public class ResourceIds {
        /**
         * Each name is ID_ plus the value's hex digits in upper case, e.g. ID_0300001C holds
         * 0x0300001c; values are strings, so an int id must be formatted the same way, lower case
         * included, to compare equal.
         */
        public static final String ID_03000013 = "0x03000013";
        public static final String ID_03000015 = "0x03000015";
        public static final String ID_0300001C = "0x0300001c";
        public static final String ID_03000026 = "0x03000026";
        public static final String ID_03000025 = "0x03000025";
        public static final String ID_0300000E = "0x0300000e";
        public static final String ID_03000027 = "0x03000027";
        public static final String ID_00000003 = "0x00000003";

        public ResourceIds() {
            // Never taken; only references BreakPreverified for the hotpatch loader.
            if (Boolean.FALSE) {
                try {
                    Class<BreakPreverified> cls = BreakPreverified.class;
                } catch (Throwable e) {
                }
            }
        }
    }
}
