package com.brivazo.mgjpfbasesdk.data;

/** The server's one-time random number (mwp.pay_cashier.getSrandNum). */
public class RandomNumber {
    public String randNum;
}
