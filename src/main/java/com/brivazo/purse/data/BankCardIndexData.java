package com.brivazo.purse.data;

import java.io.Serializable;
import java.util.ArrayList;

/** The wallet's bound bank cards. */
public class BankCardIndexData {
    public ArrayList<Bankcard> list;

    /** A bound card; cardType 1 is a debit card, else a credit card. */
    public static class Bankcard implements Serializable {
        public String bindId;
        public String bankName;
        public String bankLogo;
        public String bgColor;
        public String cardNo;
        public int cardType;
        public String phone;
        public String limitPerTransaction;
        public String limitPerDay;
    }
}
