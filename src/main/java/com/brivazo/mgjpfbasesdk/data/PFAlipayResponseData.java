package com.brivazo.mgjpfbasesdk.data;

/**
 * The cashier's answer to an Alipay payment: the order for Alipay.
 */
public class PFAlipayResponseData {
    public PFAlipayToken aliPayToken;
}
