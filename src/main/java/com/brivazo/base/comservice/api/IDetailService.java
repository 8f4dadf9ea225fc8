/*
 * Gathers the string constants that detail-page code shares: page addresses, keys for URI, intent
 * and cache data, event action names, and the integer item types. It also declares three
 * deprecated favourite and feed calls that take one of those types. The nested classes only group
 * constants, and the interface holds no state. The address strings depend on the app scheme being
 * available when PageUrl is first loaded.
 */
package com.brivazo.base.comservice.api;

import com.bellano.app.MGApp;
import com.brivazo.base.comservice.callback.ComServiceCallback;
import com.brivazo.hotpatch.BreakPreverified;

public interface IDetailService {
    //uri页面使用常量
    public static class PageUrl {
        public static final String GOODS_DETAIL = MGApp.sApp.getAppScheme() + "://detail";
        public static final String BUYER_SHOW_DETAIL = MGApp.sApp.getAppScheme() + "://showdetail";
        public static final String LIFESTYLE_DETAIL = MGApp.sApp.getAppScheme() + "://lifestyledetail";

        public static final String ZOOM_WATCH_PAGE = MGApp.sApp.getAppScheme() + "://zoomwatch";
        public static final String GOODS_INFO = MGApp.sApp.getAppScheme() + "://goodsdetail";
        public static final String COMMENTS_LIST = MGApp.sApp.getAppScheme() + "://commentslist";

        public static final String PIC_LIST = MGApp.sApp.getAppScheme() + "://piclist";
        public static final String LIKE_LIST = MGApp.sApp.getAppScheme() + "://likelist";

        public static final String USER_AT_LIST = MGApp.sApp.getAppScheme() + "://useratlist";
        public static final String USER_AT_SEARCH = MGApp.sApp.getAppScheme() + "://useratsearch";

        public static final String COLLOCATION = MGApp.sApp.getAppScheme() + "://collocation";

        public PageUrl() {
            // hotpatch: keeps the class from being pre-verified
            if (Boolean.FALSE) {
                try {
                    Class<BreakPreverified> unused = BreakPreverified.class;
                } catch (Throwable ignored) {}
            }
        }
    }

    //uri使用相关常量
    public static class DataKey {
        /**
         * FAV_IID and URL_KEY_IID are both "iid", and FAV_TYPE and URL_KEY_TYPE are both "type",
         * so within one map or bundle each of these pairs addresses the same entry.
         */
        public static final String FAV_IID = "iid";
        public static final String FAV_TYPE = "type";
        public static final String FAV_UID = "uid";

        public static final String IS_LEGAL_USERNAME = "is_legal_username";

        public static final String URL_KEY_PIC = "pic";
        public static final String URL_KEY_RATE = "rate";
        public static final String URL_KEY_CPARAM = "cparam";
        public static final String URL_KEY_COMMENTID = "commentId";

        public static final String URL_KEY_IID = "iid";
        public static final String URL_KEY_TYPE = "type";
        public static final String URL_KEY_TO_USER_ID = "toUserId";
        public static final String URL_KEY_CAMPAIGN_ID = "campaignId";
        public static final String URL_KEY_TO_USER_NAME = "toUserName";
        public static final String URL_KEY_PARAMS = "params";

        public static final String URL_KEY_INDEX = "index";
        public static final String URL_KEY_LARGE_PCITURE_LIST_DATA = "key_large_picture_list_data";

        public static final String URL_KEY_INIT_INDEX = "initIndex";
        public static final String URL_KEY_FROM_FAV_LIST = "fromFavList";

        public static final String IS_COUDAN = "coudan";
        public static final String EXTRA_AT = "AT";

        public static final String URL_KEY_SELLER_ID = "sellerId";

        public static final String CACHE_KEY_ZOOM_WATCH_INDEX = "zoom_watch_index";
        public static final String CACHE_KEY_ZOOM_WATCH_TAGS = "zoom_watch_tags";
        public static final String CACHE_KEY_ZOOM_WATCH_LIGHTLY_TAGS = "zoom_watch_lightly_tags";
        public static final String CACHE_KEY_ZOOM_WATCH_LIST = "zoom_watch_list";

        /**
         * The INTENT_PARAMS_KEY_ strings name per-item values such as price, title and top image
         * size; each string is distinct within this class.
         */
        public static final String INTENT_PARAMS_KEY_PRICE = "price";
        public static final String INTENT_PARAMS_KEY_OLD_PRICE = "oldPrice";
        public static final String INTENT_PARAMS_KEY_DISCOUNT = "discount";
        public static final String INTENT_PARAMS_KEY_TITLE = "title";
        public static final String INTENT_PARAMS_KEY_FAVED = "faved";
        public static final String INTENT_PARAMS_KEY_TOP_IMAGE_URL = "topImageUrl";
        public static final String INTENT_PARAMS_KEY_TOP_IMAGE_WIDTH = "topImageWidth";
        public static final String INTENT_PARAMS_KEY_TOP_IMAGE_HEIGHT = "topImageHeight";

        public DataKey() {
            // hotpatch: keeps the class from being pre-verified
            if (Boolean.FALSE) {
                try {
                    Class<BreakPreverified> unused = BreakPreverified.class;
                } catch (Throwable ignored) {}
            }
        }
    }

    /**
     * Each value is the lower-case snake form of its constant name with the _EVENT suffix dropped,
     * e.g. ADD_FAV_EVENT is "add_fav". ADD_INDEX_COMMENT, DELETE_INDEX_COMMENT, COUDAN_ADD_CART,
     * REFRESH_DETAIL and EVENT_REPLY_RATE have no suffix and keep their full names.
     */
    public static class Action {
        public static final String ADD_FAV_EVENT = "add_fav";
        public static final String DELETE_FAV_EVENT = "delete_fav";

        public static final String DELETE_FEED_EVENT = "delete_feed";
        public static final String ADD_FEED_EVENT = "add_feed";
        public static final String POST_FEED_EVENT = "post_feed";
        public static final String ADD_INDEX_COMMENT = "add_index_comment";
        public static final String DELETE_INDEX_COMMENT = "delete_index_comment";

        public static final String ADD_COLLECTION_EVENT = "add_collection";
        public static final String DELETE_COLLECTION_EVENT = "delete_collection";
        public static final String COUDAN_ADD_CART = "coudan_add_cart";
        public static final String REFRESH_DETAIL= "refresh_detail";

        public static final String EVENT_REPLY_RATE = "event_reply_rate";

        public Action() {
            // hotpatch: keeps the class from being pre-verified
            if (Boolean.FALSE) {
                try {
                    Class<BreakPreverified> unused = BreakPreverified.class;
                } catch (Throwable ignored) {}
            }
        }
    }

    /**
     * These are integer item type codes. The values 1, 3 and 4 skip 2, so code that checks a type
     * must compare against these constants rather than test a range.
     */
    public final static int TYPE_GOODS = 1;
    public final static int TYPE_BUYER_SHOW = 3;
    public final static int TYPE_LIFESTYLE = 4;

    /**
     * Deprecated, so new code should avoid it; the int type argument takes one of the TYPE_ codes
     * above.
     */
    @Deprecated
    public boolean addFav(int type, String iid, ComServiceCallback comServiceCallback);

    @Deprecated
    public boolean delFav(int type, String iid, ComServiceCallback comServiceCallback);

    @Deprecated
    public boolean delFeed(int type, String iid, ComServiceCallback comServiceCallback);

}
