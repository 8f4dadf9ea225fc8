package com.brivazo.login.component.app;

public class MGConst {

    /**
     * request code for register
     */
    public static final int REQUEST_REGISTER = 1 << 8 | 2;


    public static final String SETTING_PASSWORD_FROM = "setting_password_from";

    public static final String LOGIN_MYPAGE_TAB = "login_mypage_tab";
    public static final String LOGIN_MESSAGE_TAB = "login_message_tab";
    public static final String LOGIN_UNKNOWN = "login_unknown";

    public final static String FIND_PASSWORD_WEB = "https://www.shop.example/x5/user/findpwd";

    /**
     * PASSWORD_SOURCE, EventID, CAPTCHA_SOURCE and MGKeeperKey are inner classes, but their fields
     * are compile-time constants, so code reads them as MGConst.PASSWORD_SOURCE.FROM_THIRD_BIND
     * without creating an instance.
     */
    public class PASSWORD_SOURCE {
        public final static String FROM_UNBIND_PHONE = "from_unbind_phone";
        public final static String FROM_THIRD_BIND = "from_third_bind";
        public final static String FROM_NORMAL_REGISTER = "from_normal_register";
    }

    /**
     * Event identifiers are kept as strings, so they are passed and compared as text rather than
     * parsed as numbers.
     */
    public class EventID {
        public final static String MINE_PROTRAIT_CLICK = "035001";
        public final static String MINE_GET_PROTRAIT_VIA_GALLERY = "0x0b000004";
        public static final String MINE_GET_PROTRAIT_VIA_CAMERA = "0x0b000003";

        public final static String LOGIN_DO_WECHAT_LOGIN = "0x16000002";
        public final static String LOGIN_DO_QQ_LOGIN = "0x16000003";
        public final static String LOGIN_DO_SINA_LOGIN = "0x16000004";
        public final static String LOGIN_FORGET_PASSWORD = "0x16000005";
        //login world
        public final static String LOGIN_WORLD = "0x16000007";
    }

    /**
     * Shift binds tighter than bitwise or, so 1 << 8 | 1 << 5 is 256 | 32 = 288, REQ_FROM_ALBUM is
     * 256 | 64 = 320 and REQUEST_REGISTER is 258. A new request code must not equal these or the 4
     * << 8 group (1026, 1027, 1028), or a result handler could not tell the requests apart.
     */
    public final static int REQ_FROM_CAMERA = 1 << 8 | 1 << 5;
    public final static int REQ_FROM_ALBUM = 1 << 8 | 1 << 6;
    public static final int PHONE_NUM_ALREADY_BINDED = 4 << 8 | 4;

    public final static int REQUEST_CODE_FROM_FILL_CAPTHCA_ACT = 4 << 8 | 2;

    public final static int REQUEST_CODE_FROM_FILL_PASSWORD = 4 << 8 | 3;

    /**
     * The values run 0 to 5 but not in declaration order: QQ is 3 and Weixin is 4, so compare
     * against the named constant rather than relying on position.
     */
    public class CAPTCHA_SOURCE {

        public final static int CAPTCHA_FROM_REGISTER = 0;

        public final static int CAPTHCA_FROM_NORMAL_LOGIN = 1;

        public final static int CAPTCHA_FROM_THIRD_BIND = 2;

        public final static int CAPTCHA_FROM_THIRD_LOGIN_WEIXIN = 4;

        public final static int CAPTCHA_FROM_THIRD_LOGIN_QQ = 3;

        public final static int CAPTCHA_FROM_THIRD_LOGIN_WEIBO = 5;

    }


    /**
     * all keys that can be saved in the mogukeeper
     */
    public class MGKeeperKey {
        public final static String KEY_LAST_GET_CAPTCHA_TIME = "key_last_get_captcha_time";
        /**
         * third bind
         */
        public final static String KEY_THIRD_BIND_LAST_GET_CAPTCHA_TIME = "key_third_bind_last_get_captcha_time";

        /**
         * verify pay
         */
        public final static String KEY_LAST_GET_CAPTCHA_TIME_PAY = "key_last_get_captcha_time_pay";
    }

    public static final String KEY_LOGIN_CAPTCHA_KEY = "key_login_captcha_key";
    public static final String KEY_PHONE_NUMBER = "key_phone_number";
    public static final String KEY_LOGIN_CAPTCHA_PHONE = "key_login_captcha_phone";
    public static final String KEY_LOGIN_CAPTCHA_PHONE_TYPE = "key_login_captcha_phone_type";
    public static final String KEY_LOGIN_REQUEST_TOKEN = "key_login_register_token";
    public static final String KEY_LOGIN_FOR_URI = "key_login_for_uri";
    public static final String KEY_AREA_CODE = "key_area_code";
    public static final String CAPTCHA_TO_THIRD_BIND = "captcha_to_third_bind";

    /**
     * BASE_URL ends with a slash and BASE_HTTPS_URL does not, so a path joined onto each needs a
     * different leading separator.
     */
    public static final String BASE_URL = "http://www.shop.example/";
    public static final String BASE_HTTPS_URL = "https://www.shop.example";

    public static class Uri {
        public static final String NEXT_AUTH = "mgj://login_captcha";
        public static final String REGISTER_FILL_PASSWORD = "mgj://register_fill_password";
        public static final String SELECT_CONNTRY = "mgj://selectcountry";
        public static final String HELP_CENTER = "mgj://helpcenter";

        public static final String SETTING = "mgj://setting";
    }
}
