package com.brivazo.mgjpaysdk.data;

/**
 * The answer of a Baifumei payment's result query.
 */
public class BaifumeiPayResult {
    public String payId;
    public boolean isAsync;
}
