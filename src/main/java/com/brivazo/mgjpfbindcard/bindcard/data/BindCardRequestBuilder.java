/*
 * Values are gathered in the nested Builder, whose only entry point is newBuilder(reqCode). build
 * copies them into a new outer object, so later Builder calls do not change an object that is
 * already built.
 */
package com.brivazo.mgjpfbindcard.bindcard.data;

/**
 * Launch options for CoolBindCardAct.startBindCard. Which fields are actually forwarded depends on source;
 * the rest are ignored.
 */
public class BindCardRequestBuilder {
    /**
     * These fields stay public and mutable after build, and startBindCard reads them directly. An
     * unset source is 0, which matches no case there, so only the common extras are sent and
     * parseIntent then sees source 0.
     */
    public int source;
    public boolean showResult;
    public String resultPage;
    public String inputMoney;
    public String payId;
    public String mobileNumber;
    public int reqCode;
    public int modou;
    public String partnerId;

    private BindCardRequestBuilder(Builder builder) {
        source = builder.source;
        showResult = builder.showResult;
        resultPage = builder.resultPage;
        inputMoney = builder.inputMoney;
        payId = builder.payId;
        mobileNumber = builder.mobileNumber;
        reqCode = builder.reqCode;
        modou = builder.modou;
        partnerId = builder.partnerId;
    }

    public static Builder newBuilder(int reqCode) {
        return new Builder(reqCode);
    }

    public static final class Builder{
        private int source;
        private boolean showResult;
        private String resultPage;
        private String inputMoney;
        private String payId;
        private String mobileNumber;
        private int reqCode;
        private int modou;
        private String partnerId;

        /**
         * Every field except reqCode starts at its Java default: 0, false or null.
         */
        private Builder(int reqCode) {
            this.reqCode = reqCode;
        }

        public Builder setSource(int source) {
            this.source = source;
            return this;
        }

        public Builder setShowResult(boolean showResult) {
            this.showResult = showResult;
            return this;
        }

        public Builder setResultPage(String resultPage) {
            this.resultPage = resultPage;
            return this;
        }

        public Builder setInputMoney(String inputMoney) {
            this.inputMoney = inputMoney;
            return this;
        }

        public Builder setPayId(String payId) {
            this.payId = payId;
            return this;
        }

        public Builder setMobileNumber(String mobileNumber) {
            this.mobileNumber = mobileNumber;
            return this;
        }

        /**
         * Replaces the request code passed to newBuilder; the last value set wins.
         */
        public Builder setReqCode(int reqCode) {
            this.reqCode = reqCode;
            return this;
        }

        public Builder setModou(int modou) {
            this.modou = modou;
            return this;
        }

        public Builder setPartnerId(String partnerId) {
            this.partnerId = partnerId;
            return this;
        }

        /**
         * Each call creates a separate object, so one Builder can produce several requests.
         */
        public BindCardRequestBuilder build() {
            return new BindCardRequestBuilder(this);
        }

    }
}
