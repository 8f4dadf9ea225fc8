/*
 * Shared constants for the bank-card binding flow. They cover result states, the SMS request error
 * code, the entry points that start binding, step indexes, card types, and the key and values for
 * reporting the result. The BindCardBizType annotation limits int parameters to the six
 * entry-point codes. bindCardEventMap turns an entry-point code into its event name string.
 */
package com.brivazo.mgjpfbasesdk.bindcard.util;

import android.support.annotation.IntDef;
import android.util.SparseArray;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class PFBindCardConst {
    //绑卡结果状态值
    public static final int BIND_RESULT_SUCCESS = 0;
    public static final int BIND_RESULT_FAIL = 1;
    public static final int BIND_RESULT_UNKNOW = -1;

    // 短信接口请求失败的errorCode
    public static final int SEND_SMS_API_FAIL_ERROR_CODE = 672001;
    
    /**
     * Entry-point codes. Together with the two finance codes below, these six make up the allowed
     * values of BindCardBizType.
     */
    public static final int FROM_WITHDRAW_BINDCARD = 1;
    public static final int FROM_RECHARGE_BINDCARD = 2;
    public static final int FROM_REALNAME_BINDCARD = 3;
    //从银行卡列表进入
    public static final int FROM_BANKCARD_BINDCARD = 4;

    /**
     * Zero-based indexes for the three binding steps.
     */
    public static final int FIRST_STEP = 0;
    public static final int SECOND_STEP = 1;
    public static final int THIRD_STEP = 2;

    public static final int DEPOSIT_CARD = 1;
    public static final int CREDIT_CARD = 2;

    /**
     * One key and two values for passing the binding outcome as a string pair.
     */
    public static final String PARAM_RESULT_KEY = "bindcard_result";
    public static final String PARAM_RESULT_SUCCESS_VALUE = "bindcard_success";
    public static final String PARAM_RESULT_FAIL_VALUE = "bindcard_fail";

    /**
     * SOURCE retention makes this a compile-time lint check only. Nothing of it remains in the
     * compiled class.
     */
    @IntDef({FROM_WITHDRAW_BINDCARD, FROM_RECHARGE_BINDCARD,
            FROM_REALNAME_BINDCARD, FROM_BANKCARD_BINDCARD,
            FROM_FINANCE_TRANSFERIN_BINDCARD,
            FROM_FINANCE_TRANSFEROUT_BINDCARD})
    @Retention(RetentionPolicy.SOURCE)
    public @interface BindCardBizType {}

    public static final String BINDCARD_EVENT_WITHDRAW = "purse_withdraw_bind_card";
    public static final String BINDCARD_EVENT_RECHARGE = "purse_recharge_bind_card";
    public static final String BINDCARD_EVENT_REALNAME = "purse_realname_bind_card";
    public static final String BINDCARD_EVENT_BANKCARD = "purse_cardlist_bind_card";

    //金融理财转入到绑卡
    public static final int FROM_FINANCE_TRANSFERIN_BINDCARD = 5;
    //金融理财转出到绑卡
    public static final int FROM_FINANCE_TRANSFEROUT_BINDCARD = 6;

    /**
     * Only entry points 1 to 4 are put in the map, so get() on 5 or 6 returns null.
     */
    public static final SparseArray<String> bindCardEventMap;
    static {
        bindCardEventMap = new SparseArray<>();
        bindCardEventMap.put(FROM_WITHDRAW_BINDCARD, BINDCARD_EVENT_WITHDRAW);
        bindCardEventMap.put(FROM_RECHARGE_BINDCARD, BINDCARD_EVENT_RECHARGE);
        bindCardEventMap.put(FROM_REALNAME_BINDCARD, BINDCARD_EVENT_REALNAME);
        bindCardEventMap.put(FROM_BANKCARD_BINDCARD, BINDCARD_EVENT_BANKCARD);
    }

    public PFBindCardConst() {}
}
