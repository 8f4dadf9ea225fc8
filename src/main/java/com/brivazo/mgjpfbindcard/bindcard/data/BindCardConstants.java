/*
 * Integer source codes select the launch scenario and are matched by the switches in
 * CoolBindCardAct.startBindCard and parseIntent, where 1 is also the fallback. Step codes and
 * result-action strings sit alongside them.
 */
package com.brivazo.mgjpfbindcard.bindcard.data;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class BindCardConstants {
    public static final int SOURCE_DEFAULT = 1;

    //认证卡绑卡
    public static final int SOURCE_AUTH = 2;

    public static final int SOURCE_THREE = 3;

    public static final int SOURCE_INPUT_MONEY = 4;

    public static final int SOURCE_FIVE = 5;

    //资金中心绑卡
    public static final int SOURCE_FUND_PAY = 6;

    //收银台绑卡
    public static final int SOURCE_CASHIER = 7;

    public static final int SOURCE_MOBILE = 8;

    /**
     * These step codes run from 0 to 2, unlike the page indexes 0 to 6 that CoolBindCardAct uses
     * directly.
     */
    public static final int STEP_CARD = 0;
    public static final int STEP_CVV_EXPIRY = 1;
    public static final int STEP_PHONE = 2;

    //绑卡结果回调action
    public static final String RESULT_ACTION = "bindcard_result";
    public static final String ACTION_SUCCESS = "bindcard_success";
    public static final String ACTION_FAIL = "bindcard_fail";

    @Retention(RetentionPolicy.SOURCE)
    public @interface SourceType{}

}
