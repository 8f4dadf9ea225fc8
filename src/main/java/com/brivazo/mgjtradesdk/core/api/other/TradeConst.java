/*
 * Holds shared constants for the trade module: base web addresses, order status codes, string
 * keys, request codes, in-app route strings, analytics event IDs, login source tags and payment
 * channel IDs. Nothing is computed. Every field is a compile-time constant, so the compiler copies
 * the value into each caller, and a changed value only reaches code that is recompiled. The two
 * nested classes are inner classes that hold only static final String constants, so callers reach
 * them as TradeConst.PageUrl.X or TradeConst.EventID.X without creating any instance. The class is
 * marked deprecated, so each reference to it raises a deprecation warning at compile time.
 */
package com.brivazo.mgjtradesdk.core.api.other;

@Deprecated
public class TradeConst {
    /**
     * The two base addresses are not symmetric: the http form ends with a slash and the https form
     * does not, so code that appends a path must add the separator itself only for BASE_HTTPS_URL.
     */
    public static final String BASE_URL = "http://www.shop.example/";
    public static final String BASE_HTTPS_URL = "https://www.shop.example";

    /**
     * The value is identical to the field name, so code comparing against the literal text and
     * code comparing against the constant see the same string.
     */
    public static final String MGJ_TIMEMACHINE_NOTIFICATION = "MGJ_TIMEMACHINE_NOTIFICATION";

    // ///////////////////////////订单状态信息//////////////////////////////
    public static final int ORDER_STATUS_BILL = 10;  // 购物车列表
    /**
     * Status codes are plain ints rather than an enum, so any int compiles where a status is
     * expected. The values 0 to 6 run in order, while 10 and 31 sit outside that run. For example,
     * a range test such as status <= ORDER_STATUS_CLOSED matches 0 through 6 but leaves out both
     * the cart list value and the shipped-with-pickup-code value.
     */
    public static final int ORDER_STATUS_NOT_PAID = 0; // 代付款
    public static final int ORDER_STATUS_CANCELED = 1;   // 已取消
    public static final int ORDER_STATUS_PAID = 2;  // 已付款
    public static final int ORDER_STATUS_SHIPPED = 3;   // 已发货
    /**
     * This is a separate value from ORDER_STATUS_SHIPPED, so a test for status ==
     * ORDER_STATUS_SHIPPED does not match 31. Code meant to cover every shipped order has to check
     * both constants.
     */
    public static final int ORDER_STATUS_SHIPPED_NO_CHECK = 31; // 已发货 带提货码
    public static final int ORDER_STATUS_NOT_COMMENTED = 4;// 待评价
    public static final int ORDER_STATUS_FINISHED = 5;   // 已完成
    public static final int ORDER_STATUS_CLOSED = 6;  // 秒杀过期失效

    //////////////////////登录模块////////////////////////////////////

    public static final String KEY_THIRD_BINDING_CACHE_KEY= "key_third_binding_CACHE_KEY";// mob cache
    /**
     * The stored text does not always repeat the field name word for word, so callers should
     * always go through these constants and never retype the key text.
     */
    public static final String KEY_THIRD_BINDING_FROM_USER_INFO = "key_third_binding_form_user_info";
    public static final String KEY_THIRD_BINDING_IS_NEW = "key_third_binding_is_new";
    public static final String KEY_THIRD_BINGING_BIND_PHONE = "key_third_binging_bind_phone";
    public static final String KEY_LOGIN_FROM_SPEC_CODE = "key_login_spec_code";// receiver back the spcepic resType

    /**
     * The login request and result codes here and below, 1024 to 1028, form one distinct run. A
     * new code must stay clear of it so that a single result handler can still tell them apart.
     */
    public static final int SPEC_CODE_FROM_SIMPLELOGIN = 1024;// activity result from com.brivazo.login.SimpleLoginActivity

    public static final String NEED_CLEAR_COOKIE = "need_clear";
    public static final String KEY_AREA_CODE = "key_area_code";

    /**
     * This shares the 1024 to 1028 run with the request codes, so a handler that switches on the
     * code sees it alongside them and cannot reuse any of these numbers for another meaning.
     */
    public static final int PHONE_NUM_ALREADY_BINDED = 1028;//手机号已被绑定

    public static final int REQUEST_CODE_FROM_PHONE_REGISTER_FRAGMENT = 1025;
    public static final int REQUEST_CODE_FROM_FILL_CAPTHCA_ACT = 1026;
    public static final int REQUEST_CODE_FROM_FILL_PASSWORD = 1027;


    // ////////////////////////////消息模块//////////////////////////////

    public static final int REQ_LOGIN_CODE = 256;   // 登录用户
    /**
     * The message-module request codes are 256 and then 263 to 267, each distinct. A new code has
     * to avoid every one of these values, and the login run of 1024 to 1028, if it is handled by
     * the same switch.
     */
    public static final int REQ_ADDRESS_LIST = 263;//地址列表请求码
    public static final int REQ_ADDRESS_DETAIL = 264;//地址详情请求码
    public static final int REQ_PAY = 265;//支付请求码
    public static final int REQ_ORDER_COMMENT = 266;  //订单评论请求码
    public static final int REQ_APPEND_ORDER_COMMENT = 267; //追加订单评论请求码

    /**
     * KEY_ORDER and KEY_ORDER_ID use different text styles. EventID.KEY_ORDER_ID has the same
     * simple name but holds "orderId" rather than "order_id". Static imports of both would clash,
     * and picking the wrong one gives a key that never matches what was stored.
     */
    public static final String KEY_ORDER = "keyOrder";  // 订单号
    public static final String KEY_ORDER_ID = "order_id";//订单ID
    /**
     * The stored text is not spelled like the field name, so lookups must use the constant to get
     * the same key.
     */
    public static final String KEY_LOCATION = "keyLcation"; //地址
    public static final String KEY_SKU = "keySku";
    public static final String KEY_ADDRESS = "keyAddress";
    public static final String KEY_TAGS = "keyTags";
    public static final String KEY_TYPE = "keyType";
    public static final String KEY_ADDRESS_ID = "keyAddressId";
    public static final String KEY_ORIGIN_ORDER_ID = "origin_order_id";//修改地址的原订单号
    public static final String KEY_PRESALE = "key_presale";
    public static final String KEY_ORDER_TELL_LIST = "key_order_tell_list";
    public static final String KEY_ORDER_MSTATUS = "key_order_mstatus";
    public static final String KEY_SERVER_TIME_DIFF = "key_server_time_diff";
    public static final String KEY_LARGE_PICTURE_LIST_DATA = "key_large_picture_list_data";
    public static final String KEY_COMPLEXBILLACT_TYPE = "key_complexbillact_type";
    public static final String KEY_BILL_ORDER_FROM = "key_bill_order_from";
    public static final String KEY_PAYMENT_ORDER_ID = "key_payment_order_id";
    public static final String KEY_PAYMENT_ORDER_MODOUUSE = "key_payment_order_modouuse";
    public static final String KEY_PAYMENT_WALL_TYPE = "key_payment_wall_type";
    public static final String KEY_PAYMENT_WALL_IS_MULTI_SHOPS = "key_payment_wall_is_multi_shops";
    public static final String KEY_PAYMENT_RESULT_TYPE = "key_payment_result_type";
    public static final String KEY_PAYMENT_WALL_PAY_TYPE = "key_payment_wall_pay_type";
    public static final String KEY_ORDER_IS_TO_BOTTOM = "key_order_is_to_bottom";
    public static final String KEY_ORDER_JUMP_TO_DELIVERY_INFO = "key_order_jump_to_delivery_info";
    public static final String KEY_ORDER_JUMP_TO_DELIVERY_ORDER_ID = "key_order_jump_to_delivery_order_id";
    public static final String KEY_CAN_SEND_SHOWED_ITEMS = "key_can_send_showed_items";
    public static final String KEY_SELF_URL = "key_self_url";
    public static final String KEY_TO_INDEX_HOME_TAB = "key_to_index_home_tab";
    /**
     * The value is the bare word "status", unlike the prefixed keys around it. Any other map that
     * uses that same word would share the entry.
     */
    public static final String KEY_PARAMS_STATUS="status";
    public static final String KEY_PHONE_NUMBER="key_phone_number";

    public static final String KEY_WEB_EVENT_NAME="key_web_event_name";
    public static final String EVENT_CLOSE_HOME_POPWINDOW="event_close_home_popwindow";

    public class PageUrl {
        public static final String APPEND_RATE = "go://appendrate?orderId=";//追加评论 不要?orderId=%s
        public static final String RATE = "go://rate?orderId=";//评论  不要 ?orderId=%s
        public static final String EXPRESSINFO = "go://expressinfo?orderId=";//物流信息  不要 ?orderId=%s
        public static final String INDEX = "go://index"; //登录->我的
        public static final String INDEX_IM = "mgjim://list";    // 信息tab
        public static final String LOGIN = "go://login";
        public static final String LOGIN_CAPTCHA = "go://login_captcha";
        public static final String THIRD_LOGIN = "go://thirdbind";
        public static final String PAY_CARDE_CHECK = "go://cardcheck";  //订单验证银行卡
        public static final String PAY_CAPTCHA = "go://pay/captcha";  //订单支付验证码
        public static final String PAYMENT_SUCCESS = "go://paysuccess";    // 支付成功
        public static final String PAYMENT_FAILED = "go://payfail";   // 支付失败
        public static final String PAY_PASSWORD_MANAGEMENT = "go://paypasswordmanagement"; // 支付密码管理
        public static final String SHOP_PAGE = "go://shop";          // 用户打开单个商家

        public static final String ADDRESS = "go://address"; //地址
        public static final String CREATE_ADDRESS = "go://createaddress";//微信添加地址

        public static final String ORDER_DETAIL="go://order?orderid=%s&mStatus=";//订单详情
        public static final String BILL = "go://order"; 
        public static final String GOODS_DETAIL="go://detail"; //  用户打开单个商品   
        public static final String GOODS_LIFESTYLE_DETAIL="go://lifestyledetail"; //  用户打开单个社区商品
        public static final String GOODS_SHOW_DETAIL="go://showdetail"; //  用户打开单个秀详情

        public static final String XDORDER_LIST = "go://xdorderlist";
        public static final String XDORDER_MODIFY_PRICE = "go://xdmodifyprice";

        public static final String COUPONLIST_CASH = "go://couponlist/cash"; // 代金券
        public static final String COUPONLIST_COUPON = "go://couponlist/coupon";//优惠券

        public static final String INDEX_SHOW_PUBLISH = "go://showpublish";     // 用户发布社区单品
        public static final String MULTI_FLLOW = "go://multifollow";   // 用户发现社区产品关注入口
        public static final String FOLLOWS_LIST_PAGE = "go://follow";           // 用户打开关注列表接口
        public static final String FANS_LIST_PAGE = "go://fans";                // 用户打开粉丝列表接口
        public static final String BEAUTY_CATEGORY = "go://beautycategory";
        public static final String ZOOM_WATCH_PAGE = "go://zoomwatch";
        public static final String QR_SCAN = "go://scan";
        public static final String TRIPLE_BUY = "go://market";
        public static final String MY_PROFILE = "go://myprofile";                 // 用户自己的个人资料页
        /**
         * This route begins with MY_PROFILE, so a startsWith test on MY_PROFILE matches both
         * routes. The more specific route has to be checked first.
         */
        public static final String MY_PROFILE_FAV_EDIT = "go://myprofile/editfav"; // 编辑时尚偏好

        public static final String REGISTER = "go://register";
        /**
         * The three register steps all begin with REGISTER, so prefix matching on REGISTER also
         * matches them. Exact comparison, or checking the longer routes first, keeps each step
         * distinct.
         */
        public static final String REGISTER_PHONE_NUMBER = "go://register/inputphonenumber";
        public static final String REGISTER_INPUT_CAPTCH = "go://register/inputcaptch";
        public static final String REGISTER_INPUT_PASSWORD = "go://register/inputpassword";
    

        public static final String VIP_ORDER_CONFIRM = "go://confirmOrder?orderId="; // 用户中心vip订单确认 参数接 orderId  
        public static final String XDORDRE_ORDER_COMMENT = "go://xdaddordercomment"; // 小店增加评价
        public static final String XDORDER_SHIP = "go://xdship";
        public static final String XDORDER_REFUND = "go://xdrrefund";  //小店退款
        public static final String WORLD_LOGIN = "go://worldlogin"; // 墨链情况下未登录打开特定页面触发登录的页面

        /**
         * This route already carries a page=success parameter and ends in lowercase orderid=, so
         * the caller appends only the ID, giving "...page=success&orderid=123" for ID 123.
         */
        public static final String SPECIALORDER_FILLCAPTHCA_SUCCSEE = "go://specialorder/checkorder?page=success&orderid=";//接order id
    }

    /**
     * Event IDs are strings, not numbers. Most are "0x" followed by eight hex digits and grouped
     * by the module prefix named in each section comment, while the two banner and add-to-cart IDs
     * use a shorter all-digit form. Comparisons are plain string comparisons, so "0x0a000001" and
     * "0x0A000001" would not match.
     */
    public class EventID{
        public static final String ENTER_IM_CONTRACT_LIST = "0x00000003";   // 进入消息列表
        // ///////////////////////////购物车模块0axxxxxx//////////////////////////////
        public static final String CART_LOGIN_CLICK="0x0a000001"; //购物车登陆按钮点击事件
        public static final String CART_ITEM_CHECKBOX_CLICK="0x0a000002"; //购物车中item的checkbox点击
        public static final String CART_ITEM_DEL_CLICK="0x0a000003"; //购物车中item刪除按钮点击
        public static final String CART_ITEM_CLICK="0x0a000004"; //购物车中item点击
        public static final String CART_SKU_COUNT_CLICK="0x0a000005"; //购物车中商品数量值点击
        public static final String CART_TO_BUY_CLICK="0x0a000006"; //购物车底部结算按钮点击
        public static final String CART_ITEM_DEL_OK_CLICK="0x0a000007"; //购物车中item确认刪除点击

        public static final String CART_FOOT_BANNER_CLICK="16001"; //购物车底部banner点击事件
        public static final String CART_ADD_CART_SUCCESS="16002"; //加入购物车成功

        // ///////////////////////////地址模块0cxxxxxx//////////////////////////////
        public static final String ADDRESS_ADD="0x0c000001";//添加地址
        public static final String ADDRESS_SET_TO_DEFAULT="0x0c000002"; //设为默认地址
        public static final String ADDRESS_MODIFY="0x0c000003"; //编辑地址
        public static final String ADDRESS_DEL="0x0c000004"; //删除
        public static final String ADDRESS_DEL_COMFIRM="0x0c000005"; //删除确认
        public static final String ADDRESS_AUTO_LOCATION="0x0c000006"; //自动定位点击
        public static final String ADDRESS_MODIFY_COMFIRM="0x0c000007"; //更新确认

        // ///////////////////////////优惠券模块11yyyyyy//////////////////////////////
        public static final String COUPON_PAGE_SWITCHING="0x11000001"; //优惠券tab之间切换
        public static final String COUPON_SHOP_COUPON_CLICK="0x11000002"; //店铺优惠券
        public static final String COUPON_ESTABLISH="0x11000003";//去建立


        // ///////////////////////////订单模块17xxxxxx//////////////////////////////
  
        public static final String ORDER_ADDRESS_PANEL_CLICK="0x17000001";  // 收货地址
        public static final String ORDER_COUNT_CLICK="0x17000002";  // 订单数量点击
        public static final String ORDER_COUPON_PANEL_CLICK="0x17000003";// 优惠券点击
        public static final String ORDER_COUPON_ITEM_CLICK="0x17000004";  //优惠券列表中item点击
        public static final String ORDER_PAY_MODE_SELECTION="0x17000005"; // 支付方式选择
        public static final String ORDER_ORDER_DEL="0x17000006";  // 删除点击
        public static final String ORDER_ORDER_DEL_COMFIRM="0x17000007"; // 删除确认

        public static final String ORDER_BUY_WITH_ITEM_CLICK="0x17000008"; // 搭配单品点击事件
        public static final String ORDER_COMMENT_OERDER="0x17000009"; // 订单评论
        /**
         * The order IDs count in hex text: after 0x17000009 comes 0x1700000a, and after 0x1700000f
         * comes 0x17000010. A new ID should continue from 0x17000017.
         */
        public static final String ORDER_APPEND_COMMENT_ORDER="0x1700000a"; //追加评论点击事件
        public static final String ORDER_SUBMIT_COMMENT="0x1700000b"; //提交评论点击事件
  
        public static final String ORDER_PAY_ORDER="0x1700000c";  // 支付点击
        public static final String ORDER_DETAIL_RECEIVE_COMFIRM="0x1700000d"; //订单详情确认收货
        public static final String ORDER_DETAIL_TO_COMMENT="0x1700000e"; //订单详情内的去评价
        public static final String ORDER_DETAIL_TO_APPEND_COMMENT="0x1700000f"; //订单详情内的去追加评价
        public static final String ORDER_DETAIL_CHECK_AND_RECEIVE="0x17000010"; //订单详情内的 查看提货码 并收货
        public static final String ORDER_UNPAY_PAY_CLICK="0x17000011"; //订单详情内的 待付款 点击 支付


        public static final String ORDER_CENTER_MAGICBEAN="0x17000012";//订单中心顶部魔豆入口点击事件
        public static final String ORDER_ORDER_CANCEL = "0x17000013";//取消订单
        public static final String ORDER_ORDER_CANCEL_COMFIRM = "0x17000014";//取消订单确认
        public static final String ORDER_GO_SHOP_FROM_ORDER = "0x17000015"; // 结算页面进入订单
        public static final String ORDER_GO_SHOP_FROM_ORDER_LIST = "0x17000016";//订单页面进入订单
        public static final String ORDER_GO_DETAIL_FROM_ORDER_LIST = "0x17000017";//订单详情页面进入商家


        /**
         * This is the only ID in its 18 group, and it sits among the order constants rather than
         * in its own section.
         */
        public static final String PAYMENT_BACK_CHANGE_TYPE="0x18000002";
        /**
         * These KEY_ values are parameter names, not event IDs, and they share the EventID
         * namespace. KEY_ORDER_ID here holds "orderId", which differs from the outer
         * TradeConst.KEY_ORDER_ID.
         */
        public static final String KEY_ORDER_ID="orderId";
        public static final String KEY_SHOPID="shopId";
        public static final String KEY_IID="iid"; // 交易系统iid
        public static final String KEY_URL="url";
        public static final String KEY_STOCK_ID="stockId";
        // ///////////////////////////支付页面1bxxxxxx//////////////////////////////
        public static final String PAY_PAYMENT_CLICK="0x1b000003";  //确认支付按钮点击
        public static final String PAY_PAYMENT_CANCEL="0x1b000004";  //支付页面返回箭头

        // ///////////////////////////支付结果页面1fxxxxxx//////////////////////////////
        public static final String PAY_ALL_SUCCESS="0x1f000002";   
        public static final String PAY_ALL_FAILED="0x1f000003";
        public static final String PAY_PAYBACK_GUANGUANG="0x1f000006";
        public static final String PAY_PAYBACK_ORDER_DETAIL="0x1f000007";
    }
  
  
    /*********** Babacus *************/
    /**
     * Babacus 页签name
     */
    public static final String LOGIN_SOURCE = "login_source";
    /**
     * These two are key names under which a login source tag and a transaction ID are stored. The
     * constants below are the tag values that go with LOGIN_SOURCE.
     */
    public static final String LOGIN_TRANSACTION_ID = "login_transaction_id";
    // tab
    public static final String LOGIN_SIDEBAR_LOGIN = "login_sidebar_login"; // 抽屉登录
    /**
     * The value adds "_avatar" after the full sidebar-login text, so it starts with
     * LOGIN_SIDEBAR_LOGIN's value. A prefix test on that value would match both.
     */
    public static final String LOGIN_SIDEBAR_AVATAR = "login_sidebar_login_avatar"; // 抽屉头像
    public static final String LOGIN_SIDEBAR_ASSOCIATOR = "login_sidebar_associator"; // 成为会员
    public static final String LOGIN_SIDEBAR_IDLE = "login_sidebar_idle"; // 蘑菇界
    public static final String LOGIN_SIDEBAR_COUPON = "login_sidebar_coupon"; // 优惠券
    public static final String LOGIN_SIDEBAR_ORDER = "login_sidebar_order"; // 订单
    public static final String LOGIN_SIDEBAR_FINANCING = "login_sidebar_financing"; // 蘑菇金融
    public static final String LOGIN_SIDEBAR_PURSE = "login_sidebar_purse"; // 魔豆钱包
    public static final String LOGIN_SIDEBAR_XIAODIAN = "login_sidebar_xiaodian"; // 小店
    public static final String LOGIN_DISCOVER_CONTACTS_WEIBO="login_discover_contacts_weibo";//联系人 微博
    public static final String LOGIN_DISCOVER_CONTACTS_PHONENUMBER="login_discover_contacts_phonenumber";//联系人 通讯录
    public static final String LOGIN_SHOPPING_CART="login_shopping_cart";//购物车
    public static final String LOGIN_MESSAGE_TAB="login_message_tab";//消息
    public static final String LOGIN_MYPAGE_TAB="login_mypage_tab";//我的页面
    public static final String LOGIN_CHAT_DETAIL_COMMODITY_TOP=
                    "login_chat_detail_commodity_top ";//商品聊天详情 顶部
    public static final String LOGIN_CHAT_DETAIL_COMMODITY_BOTTOM="login_chat_detail_commodity_bottom";//商品聊天详情 底部
    public static final String LOGIN_CHAT_DETAIL_LIFESTYLE_TOP=
                    "login_chat_detail_lifestyle_top ";//单品聊天详情 顶部
    public static final String LOGIN_CHAT_DETAIL_LIFESTYLE_BOTTOM=
                    "login_chat_detail_lifestyle_bottom";//单品聊天详情 底部
    public static final String LOGIN_CHAT_TIMELINE="login_chat_timeline";//单品聊天详情 关注流
    public static final String LOGIN_CHAT_OTHER_PAGE="login_chat_other_page";//单品聊天详情 其它页面
    public static final String LOGIN_CHAT_FEEDBACK_ONLINE="login_chat_feedback_online";
    public static final String LOGIN_COMMENT_LIST="login_comment_list";//评论 列表
    public static final String LOGIN_COMMENT_DETAIL_COMMODITY="login_comment_detail_commodity";//商品详情 评论
    public static final String LOGIN_COMMENT_DETAIL_LIFESTYLE="login_comment_detail_lifestyle";//社区商品详情 评论
    public static final String LOGIN_PUBLISH_COMMODITY="login_publish_commodity";//发布商品
    public static final String LOGIN_HOME_LOGIN="login_home_login"; // 首页登录
    public static final String LOGIN_PUBLISH_LIFESTYLE="login_publish_lifestyle";//发布单品
    public static final String LOGIN_PUBLISH_ADD_GOODS_CONNECTION="login_publish_add_goods_connection";

    public static final String LOGIN_FOLLOW_TIMELINE="login_follow_timeline";//初始化时的关注流 接口
    public static final String LOGIN_FOLLOW_RATE_LIST="login_follow_rate_list";//关注流点赞进入登录（列表评论者）
    public static final String LOGIN_FOLLOW_TOPIC_LIST="login_follow_topic_list";//关注流点赞进入登录（专辑图标）
    public static final String LOGIN_FOLLOW_OTHERS_PAGE="login_follow_others_page";//其他人的个人主页（关注流点赞）
    public static final String LOGIN_FOLLOW_OTHERS_FOLLOWERS="login_follow_others_followers";
    public static final String LOGIN_FOLLOW_OTHERS_FOLLOWING="login_follow_others_following";
    public static final String LOGIN_FOLLOW_DETAIL_COMMODITY="login_follow_detail_commodity";
    public static final String LOGIN_FOLLOW_DETAIL_LIFESTYLE="login_follow_detail_lifestyle";
    public static final String LOGIN_FOLLOW_DETAIL_LIKE_LIST="login_follow_detail_like_list";
    public static final String LOGIN_FOLLOW_DETAIL_RATE="login_follow_detail_rate";
    public static final String LOGIN_LIKE_TIMELINE="login_like_timeline"; // 喜欢流

    public static final String LOGIN_LIKE_DETAIL_COMMODITY="login_like_detail_commodity";
    public static final String LOGIN_LIKE_DETAIL_LIFESTYLE="login_like_detail_lifestyle";
    public static final String LOGIN_LIKE_DETAIL_RATE="login_like_detail_rate";
    public static final String LOGIN_LIKE_HAITAO="login_like_haitao";

    // source
    public static final String LOGIN_UNKNOWN="login_unknown"; //未知 , 0
    /**
     * The numbers in the trailing comments are not stored anywhere. These fields hold only the
     * strings, so mapping a source to 0 to 3 is left to whatever code reads them.
     */
    public static final String LOGIN_COMPULSORY="login_compulsory";//强制, 1
    public static final String LOGIN_H5= "login_h5";//H5, 2
    public static final String LOGIN_BUY ="login_buy";//买买， 3
  
    /**
     * Both weixin keys are plain strings with no link to WX_APP_ID. They are used only as names
     * for stored values.
     */
    public static final String WEI_XIN_RESULT = "weixin_result";
    public static final String WEI_XIN_PAY_ACTION = "weixin_action";

    public static final String SHOW_COUPON_ALERT = "show_coupon_alert";
    public static final String SHOW_COUPON_FAIL_ALERT = "show_coupon_fail_alert";
  
    public static final String CREATE_ORDER_ACTION = "create_order_action";

    // 移入今日爆款头部左滑动banner事件的key
    public static final String WATERFALL_REQ_URL_KEY = "waterfall_req_url";
    public static final String WATERFALL_PARAMERS_KEY = "waterfall_paramers";

    /** Payement Channel ID start **/
    public static final String TENPAY = "20000";
    /**
     * Channel IDs are digit strings, not ints. Values read from a response are new String objects,
     * so comparing them with these constants needs equals; == would fail even for "170000".
     */
    public static final String ALIPAY = "170000";
    public static final String SHORT_CUT_PAY = "10000";
    public static final String UPPAY = "40000";

    /**
     * WEIXIN is the channel ID for WeChat payments, and it is separate from the WX_ keys, which
     * are used for the app ID and OAuth code.
     */
    public static final String WEIXIN = "50000";
    /** Payement Channel ID end **/

    // ////////////////////////////////////////////
    // wx
    public static final String WX_APP_ID = "WX_APP_ID_PLACEHOLDER";
    /**
     * This holds the key name for an OAuth code, not the code itself.
     */
    public static final String WEI_XIN_OAUTH_CODE = "weixin_oauth_code";

    // 优惠券 指定用此常量 分割
    public static final String TAGS = "";
    /**
     * The value is the digit string "2", so comparing it with an int coupon type needs a
     * conversion on one side first.
     */
    public static final String COUPON_TO_SHOP = "2";

    public static final String CPS_CHANNEL_REGISTER_KEY = "cps_channel_register_key";
    public static final String CPS_CHANNLE_KEY = "cps_channle_key";
    /**
     * This address already carries a query string, so any extra parameter must be appended with
     * "&" and not "?".
     */
    public static final String FIND_PASSWORD_WEB = "https://m.shop.example/x5/user/findpwd?withoutHeader=1&from=app";

    public static final String KEY_PUBLISH_POST_LOCATION = "key_publish_post_location";
}
