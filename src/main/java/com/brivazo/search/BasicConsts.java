/*
 * String constants shared by the search code: event identifiers, key names, a login page route,
 * the site domains and an action string. The values are fixed here and are not changed or checked
 * in this file.
 */
package com.brivazo.search;

public final class BasicConsts {

    public static final String HTTP_DOMAIN = "http://www.brivazo.com";

    public static final String HTTPS_DOMAIN = "https://www.brivazo.com";

    /**
     * EventID is a non-static inner class, but its members are compile-time String constants, so
     * they are read as BasicConsts.EventID.NAME without any instance.
     */
    public class EventID {
        public static final String CATEGORY_SEARCH_BAR_CLICK = "0x05000001";
        public static final String CATEGORY_ITEM_CLICK = "0x05000002";
    }

    /**
     * These waterfall identifiers sit directly on BasicConsts, not in EventID, so callers use them
     * without the EventID qualifier.
     */
    public static final String CATEGORY_WATERFALL_PULL_TO_REFRESH = "0x06000003";
    public static final String CATEGORY_WATERFALL_PULL_TO_MORE = "0x06000004";
    public static final String CATEGORY_WATERFALL_TO_CART = "0x06000005";

    public static final String KEY_URL = "url";

    public static final String PAGE_URL_LOGIN = "mgj://login";
    // 传递过来的selfurl 参数， 以key-value键值对的形式保存在参数里面
    public static final String KEY_SELF_URL = "key_self_url";

    public static final String LOGIN_SOURCE = "login_source";

    //微信登陆添加id
    public static final String WX_APP_ID = "YOUR_WX_APP_ID";

    // 直接发起请求的位置
    public static final String KEY_INIT_REQ = "first_req";

    public static final String LOGIN_TRANSACTION_ID = "login_transaction_id";

    public static final String LOGIN_DISCOVER_CONTACTS_WEIBO = "login_discover_contacts_weibo";
    public static final String LOGIN_DISCOVER_CONTACTS_PHONENUMBER = "login_discover_contacts_phonenumber";

    public static final String KEY_CAN_SEND_SHOWED_ITEMS = "key_can_send_showed_items";

    public static final String KEY_TO_INDEX_HOME_TAB = "key_to_index_home_tab";//消息跳转到首页的某个tab

    public static final String KEY_DISABLE_GUIDE_BIND = "key_disable_guide_bind";//关闭引导绑定

    public static final String KEY_DISABLE_GUIDE_LOGIN = "key_disable_guide_login";//暂不登录


    public static final String ACTION_CINFO = "com.brivazo.cinfo";

}
