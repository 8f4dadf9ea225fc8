package com.tencent.mobileqq.openpay.data.pay;

/** Stand-in for QQ wallet's open-pay SDK: the pay request's fields. */
public class PayApi {
    public String appId;
    public String serialNumber;
    public String callbackScheme;
    public String tokenId;
    public String pubAcc;
    public String pubAccHint;
    public String nonce;
    public long timeStamp;
    public String bargainorId;
    public String sig;
    public String sigType;

    public boolean checkParams() {
        return appId != null && tokenId != null && bargainorId != null && sig != null;
    }
}
