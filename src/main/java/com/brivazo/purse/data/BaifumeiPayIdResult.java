package com.brivazo.purse.data;

/** The payment that repays the chosen baifumei bills. */
public class BaifumeiPayIdResult {
    public String payId;
}
