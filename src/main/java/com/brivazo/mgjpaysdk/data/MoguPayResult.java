package com.brivazo.mgjpaysdk.data;

/**
 * The answer of a balance or fund payment.
 */
public class MoguPayResult {
    public String payId;
}
