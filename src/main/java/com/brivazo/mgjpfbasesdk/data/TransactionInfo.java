package com.brivazo.mgjpfbasesdk.data;

import com.brivazo.mgjpfbasesdk.banner.data.CommonBanner;

import java.util.ArrayList;

/**
 * A balance transaction page's data: the balance and the largest amount (yuan), the cards it can
 * use and the banner over it.
 */
public class TransactionInfo {
    public String balance;
    public String maxMoney;
    public ArrayList<PFBankcardItem> bankCardList;
    public CommonBanner topBanner;
}
