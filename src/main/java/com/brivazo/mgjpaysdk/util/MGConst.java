/*
 * String and int constants shared across the SDK: WeChat extra keys, pay channel codes, broadcast
 * action names, password page step codes, a protocol address, and preference names.
 */
package com.brivazo.mgjpaysdk.util;

public class MGConst {
    public static final String WEI_XIN_OAUTH_CODE = "weixin_oauth_code";
    public static final String WEI_XIN_PAY_ACTION = "weixin_action";
    public static final String WEI_XIN_RESULT = "weixin_result";
    public static final String TENPAY = "20000"; // 财付通
    public static final String ALIPAY = "170000"; // 支付宝
    public static final String WEIXIN = "50000"; // 微信支付
    public static final String UPPAY = "40000";
    public static final String MY_MAN_PAY = "200000";
    public static final String SHORT_CUT_PAY = "10000"; // 快捷支付
    /**
     * Each of these four actions makes MGUnionPayBaseAct.receiveEvent finish the activity.
     */
    public static final String ACTION_PAY_SUCCESS = "paysdk_action_success";
    public static final String ACTION_PAY_FAIL = "paysdk_action_fail";
    public static final String ACTION_PAY_CLOSE = "paysdk_action_close";
    public static final String ACTION_MODIFY_PWD_SUCCESS = "action_modify_pwd_success";
    /**
     * Password page steps; ACTION_PAY_SECOND has the same value 1 as ACTION_PAY_AGAIN, so the two
     * cannot be told apart by value.
     */
    public static final int ACTION_PAY_FIRST = 0; // 点击进入密码页的第一次操作
    public static final int ACTION_PAY_AGAIN = 1; // 点击左上角的再次输入
    public static final int ACTION_PAY_FIND_PAY_PASSWORD = 2; // 点击"忘记支付密码"
    public static final int ACTION_PAY_REBIND = 3; // 点击"更换绑定手机"
    public static final int ACTION_PAY_SECOND = 1; // 用作后台支付密码key2
    public static final String PROTOCOL_URL = "http://www.shop.example/protocol/quick_payment/protocol.html";
    /**
     * The preferences file and the key under which the Maibei agreement checked state is stored.
     */
    public static final String MAIBEI_PREFS_NAME = "paysdk_maibei_protocol_prefs";
    public static final String MAIBEI_KEY_IS_PROTOCOL_CHECKED = "paysdk_maibei_is_protocol_checked";
}
