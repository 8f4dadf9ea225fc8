/*
 * String constants for in-app route URIs under several schemes, the kind VW2UriRouter turns into
 * view intents, plus a few error codes and key strings.
 */
package com.brivazo.vwcheaper.route;

public class RouteConstants {

    public static final String BOUND_PHONE_URL = "go://boundPhone";

    public static final String USER_INFO_URL = "go://userinfo";

    public static final String EDIT_NAME_URL = "go://editname";

    public static final String MODIFY_PASSWORD_URL = "go://modifypassword";

    public static final String PURSE_SETTING_URL = "go://pursesetting";
    
    public static final String ADDRESS_URL = "go://address";

    public static final String ABOUT_URL = "go://about";

    public static final String COPYRIGHT_URL = "go://copyright";

    //security
    public static final String MODIFY_PWD_URL = "mgjpf://modifypwd";

    public static final String FIND_PWD_URL = "mgjpf://findpwd";

    /**
     * Uses a separate scheme from the other security routes.
     */
    public static final String AUTH_INDEX_FRAGMENT_URL = "mgjloader://AuthIndexFragment";

    //bank Page
    public static final String BANK_CARDS_URL = "mgjpf://mybankcards";

    //category
    public static final String CATEGORY_CATE_URL = "go://category/cate";
    public static final String CATEGORY_BRAND_URL = "go://category/brand";
    /**
     * The root category route is a prefix of the cate and brand routes above.
     */
    public static final String CATEGORY_ROOT_URL = "go://category";

    //search
    public static final String SEARCH_URL = "go://wall/search";

    //login
    public static final String LOGIN_URL = "go://login";

    //IM
    public static final String IM_LIST_URL = "go://imlist";

    /**
     * Declared as a non-static inner class, but its compile-time constants can still be read as
     * RouteConstants.ErrorCodes.FIRST_ERROR_CODE without any instance.
     */
    public class ErrorCodes {
        public static final String FIRST_ERROR_CODE = "20007";
        public static final String SECOND_ERROR_CODE = "20012";
    }

    public static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";

    /**
     * This and the next two are plain string keys, not URIs.
     */
    public static final String WEIXIN_ACTION = "weixin_action";

    public static final String WEI_XIN_RESULT = "weixin_result";

    public static final String WEI_XIN_OAUTH_CODE = "weixin_oauth_code";
}
