/*
 * Collects shared constants for the trade module: intent and bundle keys, base web addresses, mode
 * and flag values, server error codes and app scheme links. The nested TradeCodes keeps error
 * codes beside a few request keys. SchemeUrls builds most of its links from the running app's
 * scheme when that class is first loaded. Several keys share one string value, so reading either
 * name gets the same extra.
 */
package com.brivazo.tradecomponent.constants;

import com.bellano.app.MGApp;

/**
 * Trade global
 */
public class TradeConstants {

    /********************************** H5 ****************************************************/
    public static final String TAGS = "";

    /********************************* Url ****************************************************/
    public static final String WEB_URL = "http://www.shop.example/";
    /**
     * WEB_URL ends with a slash and the HTTPS form does not, so a path joined onto each needs a
     * different separator.
     */
    public static final String WEB_URL_HTTPS = "https://www.shop.example";

    /************************************ Key ****************************************************/
    // order
    public static final String KEY_BILL_ORDER_FROM = "key_bill_order_from";// 点击订单按钮的来源

    public static final String KEY_COMPLEXBILLACT_TYPE = "key_complexbillact_type";// 账单的类型

    // cart
    public static final String KEY_SKU = "keySku";
    public static final String KEY_TYPE = "keyType";
    public static final String LOGIN_SIDEBAR_ORDER = "login_sidebar_order";; // 从历史订单返回
    public static final String LOGIN_TRANSACTION_ID = "login_transaction_id"; // 从交易物流返回
    public static final String LOGIN_SOURCE = "login_source"; // keyBuyNow/keyGroup
    /************************************ Value ****************************************************/
    public static final int MODE_0 = 0; // 默认
    /**
     * Modes are plain ints compared by value. MODE_31 is its own value, not a sub-range of MODE_3,
     * and MODE_6 is declared further down with the order keys.
     */
    public static final int MODE_1 = 1; // 普通
    public static final int MODE_2 = 2; // 特卖
    public static final int MODE_3 = 3; // 分期购，礼金卡
    public static final int MODE_31 = 31; // 分期
    public static final int MODE_4 = 4; // 免费试穿，福利购（闭店返利）
    public static final int MODE_5 = 5; // 预约
    public static final int MODE_10 = 10;// 公益


    /**
     * These are distinct int values, and FLAG_256 sits with the order constants further down.
     */
    public static final int FLAG_263 = 263; // 预约
    public static final int FLAG_264 = 264; // 预售
    public static final int FLAG_265 = 265; // 拼图
    public static final int FLAG_266 = 266; // 实名认证
    public static final int FLAG_267 = 267; // 代销
    public static final int FLAG_1024 = 1024; // 秒杀

    /**
     * Each payment key is only the string used to put and read an extra, so the sending and
     * receiving screens must use the same constant.
     */
    public static final String KEY_PAYMENT_RESULT_TYPE = "key_payment_result_type";

    public static final String KEY_PAYMENT_PAY_ORDER_ID = "key_payment_pay_order_id";
    public static final String KEY_PAYMENT_SHOP_ORDER_ID = "key_payment_shop_order_id";
    public static final String KEY_PAYMENT_ORDER_ID_ESC = "key_payment_order_id_esc";
    public static final String KEY_PAYMENT_PAY_ID = "key_payment_pay_id";
    public static final String KEY_PAYMENT_ORDER_MODOUUSE = "key_payment_order_modouuse";

    // 支付结果页
    public static final String KEY_PAYMENT_WALL_TYPE = "key_payment_wall_type";
    public static final String KEY_PAYMENT_WALL_IS_MULTI_SHOPS = "key_payment_wall_is_multi_shops";
    public static final String KEY_PAYMENT_WALL_PAY_TYPE = "key_payment_wall_pay_type";
    public static final String KEY_PRESALE = "key_presale";
    public static final String KEY_PAYMENT_WALL_RESULT = "key_payment_wall_result";

    public static final String KEY_ADDRESS_ID = "keyAddressId";
    public static final String KEY_ADDRESS_DATA = "keyAddressData";

    /**
     * Holds the same string as KEY_ADDRESS_ID, so an extra put under one name is found when read
     * under the other.
     */
    public static final String KEY_ADDRESS_ID_LEGACY = "keyAddressId";

    public static final String KEY_ORDER = "keyOrder";

    // messagePage
    public static final String ORDER_ID_ESC = "orderIdEsc";
    /**
     * ORDER_ID has the same text as TradeCodes.ORDER_ID_KEY, both being orderId.
     */
    public static final String ORDER_ID = "orderId";

    /************************************ Value ****************************************************/

    // Order
    public static final String KEY_ORDER_MSTATUS = "key_order_mstatus";
    public static final String KEY_ORDER_IS_TO_BOTTOM = "key_order_is_to_bottom";
    public static final int MODE_6 = 6;// 团购
    public static final int FLAG_256 = 256;// 优惠券

    public static final String KEY_ORDER_TELL_LIST = "key_order_tell_list";
    public static final String KEY_ORDER_JUMP_TO_DELIVERY_INFO = "key_order_jump_to_delivery_info";
    public static final String KEY_ORDER_JUMP_TO_DELIVERY_ORDER_ID = "key_order_jump_to_delivery_order_id";

    /**
     * Status values are strings, so comparisons need equals against the text, for example "2"
     * rather than the int 2.
     */
    public static final String STATUS_VALUE_2 = "2";
    public static final String STATUS_VALUE_3 = "3";

    public static final String ACTION_CREATE_ORDER = "create_order_action";

    public static final String TIMEMACHINE_NOTIFICATION = "MGJ_TIMEMACHINE_NOTIFICATION";
    public static final String KEY_STATUS = "status";
    /**
     * Holds the same text as STATUS_VALUE_2, so either constant compares equal to the other.
     */
    public static final String STATUS_VALUE_2_ALT = "2";

    public static final String ACTION_REFRESH_RED_PACKETS = "refresh_red_packets_action";
    public static final String ACTION_LOGIN_SHOPPING_CART = "login_shopping_cart";






    /**
     * An inner class that is not static, yet its members are compile-time String constants, so
     * they are reached as TradeConstants.TradeCodes.X without any instance.
     */
    public class TradeCodes {
        /**
         * Codes are strings with a lowercase 0x prefix and lowercase hex letters; for example,
         * CODE_1700000A holds 0x1700000a. String equals against a reply written with uppercase
         * letters would therefore not match.
         */
        public static final String CODE_0C000006 = "0x0c000006";// 该商品暂不支持该种配送方式
        public static final String CODE_0C000007 = "0x0c000007";

        /**
         * These three are parameter keys kept beside the codes, not error codes.
         */
        public static final String KEY_URL = "url";
        public static final String STOCK_ID = "stockId";
        public static final String IID = "iid";

        public static final String CODE_0C000005 = "0x0c000005";// 错误地址加入
        public static final String CODE_11000001 = "0x11000001";// 商品数量超限
        public static final String CODE_11000002 = "0x11000002";// 商品库存不足
        public static final String CODE_11000003 = "0x11000003";// 商家休息中
        public static final String CODE_17000001 = "0x17000001";// 订单不存在
        public static final String CODE_17000002 = "0x17000002";// 订单非本人所属
        public static final String CODE_17000003 = "0x17000003";// 订单不存在
        public static final String CODE_17000004 = "0x17000004";// 订单处于锁定状态
        public static final String CODE_17000005 = "0x17000005";// 订单不存在
        public static final String CODE_17000006 = "0x17000006";// 当前状态不可以删除订单，认为删除失败
        public static final String CODE_17000007 = "0x17000007";// 订单不存在
        public static final String CODE_17000008 = "0x17000008";// 当前状态不支持该种操作
        public static final String CODE_17000009 = "0x17000009";// 完结订单，不能展示删除按钮，防止误删，认为删除失败
        public static final String CODE_1700000A = "0x1700000a";// 订单不存在
        public static final String CODE_1700000B = "0x1700000b";// 订单非本人所属
        public static final String CODE_1700000C = "0x1700000c";// 订单不存在
        public static final String CODE_1700000D = "0x1700000d";// 该订单当前状态不可以修改收货地址
        public static final String CODE_17000010 = "0x17000010";// 订单商品不能重复评价
        public static final String CODE_1700000E = "0x1700000e";// 错误的地址ID
        public static final String CODE_1700000F = "0x1700000f";// 订单编号缺失
        public static final String CODE_17000011 = "0x17000011";// 订单不存在
        public static final String CODE_17000012 = "0x17000012";// 订单非本人所属
        public static final String CODE_17000013 = "0x17000013";// 当前状态不可以修改留言
        public static final String CODE_17000014 = "0x17000014";// 订单留言不能更新
        public static final String CODE_17000015 = "0x17000015";// 订单编号缺失
        public static final String CODE_17000016 = "0x17000016";// 订单编号缺失

        public static final String ORDER_ID_KEY = "orderId";
        public static final String SHOP_ID_KEY = "shopId";

        public static final String CODE_0A000001 = "0x0a000001";
        public static final String CODE_0A000002 = "0x0a000002";
        public static final String CODE_0A000003 = "0x0a000003";
        public static final String CODE_0A000004 = "0x0a000004";
        public static final String CODE_0A000005 = "0x0a000005";
        public static final String CODE_0A000006 = "0x0a000006";
        public static final String CODE_0A000007 = "0x0a000007";

        /**
         * These two codes are plain decimal strings without the 0x prefix.
         */
        public static final String CODE_16001 = "16001";// 16001-该优惠券已经领过啦 无法继续领取！
        public static final String CODE_16002 = "16002";// 16002-要领取优惠券记录数超过50

        public static final String CODE_0C000001 = "0x0c000001";// 没有可购买的商品
        public static final String CODE_0C000002 = "0x0c000002";// 活动超过预期结束时间
        public static final String CODE_0C000003 = "0x0c000003";// 商品暂时下架
        public static final String CODE_0C000004 = "0x0c000004";// 商品暂时发生变化
        public static final String CODE_17000017 = "0x17000017";// 订单更新失败
        public static final String CODE_18000002 = "0x18000002";// 更新越界
        public static final String CODE_1F000002 = "0x1f000002";// pid无效
        public static final String CODE_1F000003 = "0x1f000003";// search_id无效
        public static final String CODE_1F000007 = "0x1f000007";// cid无效
    }

    /**
     * The mgj and mgjpay links are literal constants. The rest are built from
     * MGApp.sApp.getAppScheme() once, when SchemeUrls is first used, so sApp must already be set
     * by then and later scheme changes are not seen.
     */
    public static class SchemeUrls {
        public static final String PAY_SUCCESS_URL = "mgjpay://paysuccess";
        public static final String PAY_FAIL_URL = "mgjpay://payfail";

        public static final String ORDER_LIST_URL = "mgj://xdorderlist";
        public static final String REFUND_URL = "mgj://xdrrefund";
        public static final String MODIFY_PRICE_URL = "mgj://xdmodifyprice";
        public static final String ADD_ORDER_COMMENT_URL = "mgj://xdaddordercomment";
        public static final String SHIP_URL = "mgj://xdship";
        /**
         * Ends with orderId=, so callers append the order id, as in EXPRESS_INFO_URL + "123".
         */
        public static final String EXPRESS_INFO_URL = "mgj://expressinfo?orderId=";

        public static final String RED_PACKETS_COUPON_URL = MGApp.sApp.getAppScheme() + "://couponlist/redpackets";
        public static final String CASH_COUPON_URL = MGApp.sApp.getAppScheme() + "://couponlist/cash";
        public static final String COUPON_URL = MGApp.sApp.getAppScheme() + "://couponlist/coupon";
        /**
         * The detail, rate and append-rate links that follow end in an equals sign and expect the
         * id to be appended.
         */
        public static final String BILL_URL = MGApp.sApp.getAppScheme() + "://bill";
        // 详情页
        public static final String ORDER_DETAIL = MGApp.sApp.getAppScheme() + "://order?orderid=";
        // 评价
        public static final String RATE_URL = MGApp.sApp.getAppScheme() + "://rate?oriderId=";
        // 追评
        public static final String APPEND_RATE_URL = MGApp.sApp.getAppScheme() + "://appendrate?orderId=";
        // 地址列表
        public static final String ADDRESS = MGApp.sApp.getAppScheme() + "://address";
        // 创建地址
        public static final String CREATE_ADDRESS_URL = MGApp.sApp.getAppScheme() + "://createaddress";
        public static final String SHOP_URL = MGApp.sApp.getAppScheme() + "://shop";
        public static final String LOGIN = MGApp.sApp.getAppScheme() + "://login"; // 登陆


    }


}
