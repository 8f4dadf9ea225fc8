package com.brivazo.mgjpaysdk.sys;

/**
 * 支付类型
 * 
 */
public enum PayType {
    /** 未知类型支付，调用mgjpaysdk之前需要处理下 */
    OTHER,
    /** 微信支付 */
    WECHAT_PAY,
    /** 银联支付 */
    UP_PAY,
    /** 财付通支付 */
    CAI_FU_TONG,
    /** 快捷支付 */
    SHORTCUT,
    /** 支付宝支付 */
    ALI_PAY,
    /** 余额支付 */
    BALANCE,
    /** 基金支付 */
    FUND,
    /** 卖家打赏支付 */
    MAILO,
    // 我慢买的特殊情况
    MY_MAN_PAY
}
