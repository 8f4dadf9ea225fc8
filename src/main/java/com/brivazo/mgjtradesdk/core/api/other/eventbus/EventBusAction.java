/*
 * Holds the action strings that name events posted on the shared event bus, plus a nested group of
 * integer request codes. EventUtil copies several of these strings into an Intent's action before
 * posting, so a receiver matches on the same constant. Each value must stay unique, because two
 * names sharing one string could not be told apart by listeners.
 */
package com.brivazo.mgjtradesdk.core.api.other.eventbus;

public class EventBusAction {

    public static final String REFRESH_DETAIL = "refresh_detail";
    public static final String EVENT_REPLY_RATE = "event_reply_rate";

    /** 发表帖子 */
    public static final String POST_FEED_EVENT = "post_feed";
    public static final String LOGOUT_EVENT = "bus_logout";

    public static final String ADD_FEED_EVENT = "add_feed";
    public static final String DELETE_FEED_EVENT = "delete_feed";
    public static final String ADD_FAV_EVENT = "add_fav";
    public static final String DELETE_FAV_EVENT = "delete_fav";
    public static final String REFRESH_PROFILE = "refresh_profile";

    public static final String POST_COUNTRYINFO = "post_country";
    public static final String POST_PUBLISH_FINISH = "post_finish";

    public static final String UPDATE_XD_LINK = "update_xd";
    /** 回复评论 */
    public static final String ADD_INDEX_COMMENT = "add_index_comment";
    /** 删除回复评论 */
    public static final String DELETE_INDEX_COMMENT = "delete_index_comment";

    public static final String FOLLOW_EVENT = "follow_user";
    public static final String UNFOLLOW_EVENT = "unfollow_user";
    public static final String PLAY_VIDEO = "play_video";
    /** 切换标题红点的显示 */
    public static final String TOGGLE_TITLE_RED_DOT = "toggle_title_red_dot";

    public static final String LOGIN_EVENT = "bus_login";

    /**刷新index主tab数据*/
    public static final String REFRESH_INDEX_DATA = "refresh_index_data";

    /**
     * Integer codes kept apart from the action strings. TAB_IM and TAB_MINE differ by one and must
     * stay distinct to be told apart.
     */
    public static class LOGIN_REQ_CODE {
        public static final int TAB_IM = 0x1003;//4099
        public static final int TAB_MINE = 0x1004;//4100
    }

}
