/*
 * Wraps one bank card record in result: id, card number, card type, holder names, mobile and an
 * outside pay id, all read through getters. getResult returns null when the answer had no result.
 */
package com.brivazo.mgjtradesdk.core.api.other.data;

public class BankCardInfoData {
    private Result result;

    public Result getResult() {
        return result;
    }

    public static class Result {
        private String outPayId;
        private String mobile;
        private String cardNo;
        private int cardType;
        private String outName;
        private String name;

        public String getName() {
            return name;
        }

        public String getOutName() {
            return outName;
        }

        public int getCardType() {
            return cardType;
        }

        public String getCardNo() {
            return cardNo;
        }

        public String getMobile() {
            return mobile;
        }

        public String getOutPayId() {
            return outPayId;
        }
        private String id;

        public String getId() {
            return id;
        }
    }
}
