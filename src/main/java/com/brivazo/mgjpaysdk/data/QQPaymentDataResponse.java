package com.brivazo.mgjpaysdk.data;

/**
 * The order that QQ wallet is asked to pay.
 */
public class QQPaymentDataResponse {
    public QQPayToken qqPayToken;

    public static class QQPayToken {
        public long timestamp;
        public String bargainorId;
        public String tokenId;
        public String pubAccHint;
        public String sigType;
        public String nonce;
        public String pubAcc;
        public String sig;
        public String serialNumber;
    }
}
