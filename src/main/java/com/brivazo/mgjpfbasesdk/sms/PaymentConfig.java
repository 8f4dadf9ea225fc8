/*
 * Holds an immutable set of payment parameters, built with its nested Builder and kept in one
 * static slot. Builder(PaymentConfig) copies an existing config so that one field can be changed
 * before rebuilding. setInstance publishes the result for getInstance.
 */
package com.brivazo.mgjpfbasesdk.sms;

public class PaymentConfig {
    public final String packageName;
    public final String orderId;
    public final String merchantId;
    public final String notifyUrl;
    public final String returnUrl;
    public final String signKey;

    public static final String PROTOCOL_URL = "http://www.shop.example/protocol/quick_payment/protocol.html";

    /**
     * A plain static field with no locking; getInstance returns null until setInstance is called,
     * and each call replaces the previous value.
     */
    private static PaymentConfig instance;

    public static PaymentConfig getInstance() {
        return instance;
    }

    public static void setInstance(PaymentConfig paymentConfig) {
        PaymentConfig.instance = paymentConfig;
    }

    public static final class Builder {
        private String packageName;
        private String orderId;
        private String merchantId;
        private String notifyUrl;
        private String returnUrl;
        private String signKey;

        public Builder() {
        }

        /**
         * Copies all six fields; passing null throws NullPointerException.
         */
        public Builder(PaymentConfig options) {
            this.packageName = options.packageName;
            this.orderId = options.orderId;
            this.merchantId = options.merchantId;
            this.notifyUrl = options.notifyUrl;
            this.returnUrl = options.returnUrl;
            this.signKey = options.signKey;
        }

        public Builder setPackageName(String packageName) {
            this.packageName = packageName;
            return this;
        }

        public Builder setOrderId(String orderId) {
            this.orderId = orderId;
            return this;
        }

        public Builder setMerchantId(String merchantId) {
            this.merchantId = merchantId;
            return this;
        }

        public Builder setNotifyUrl(String notifyUrl) {
            this.notifyUrl = notifyUrl;
            return this;
        }

        public Builder setReturnUrl(String returnUrl) {
            this.returnUrl = returnUrl;
            return this;
        }

        public Builder setSignKey(String signKey) {
            this.signKey = signKey;
            return this;
        }

        /**
         * No field is checked, so any setter that was not called leaves its field null.
         */
        public PaymentConfig build() {
            return new PaymentConfig(this);
        }
    }

    /**
     * Private, so instances come only from Builder.build; the fields are final and fixed after
     * this.
     */
    private PaymentConfig(Builder builder) {
        super();
        packageName = builder.packageName;
        orderId = builder.orderId;
        merchantId = builder.merchantId;
        notifyUrl = builder.notifyUrl;
        returnUrl = builder.returnUrl;
        signKey = builder.signKey;
    }
}
