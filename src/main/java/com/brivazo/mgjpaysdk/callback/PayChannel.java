package com.brivazo.mgjpaysdk.callback;

/**
 * The channel a payment went through; its ordinal is reported to the trade pages.
 */
public enum PayChannel {
    ALI_PAY, WECHAT_PAY, MY_MAN_PAY, QQ_PAY, UP_PAY, SHORTCUT, BALANCE, BAI_FU_MEI, MAILO, FUND
}
