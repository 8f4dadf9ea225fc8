package com.brivazo.mgjpfbindcard.bindcard.data;

/**
 * The payment id of a top-up that binds its card.
 */
public class PFRechargePayIdData {
    public String payId;
}
