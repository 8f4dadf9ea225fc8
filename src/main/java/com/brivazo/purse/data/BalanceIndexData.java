package com.brivazo.purse.data;

import com.brivazo.mgjpfbasesdk.banner.data.CommonBanner;

import java.util.ArrayList;

/** The balance page: the balance, its head, its entries, the fund switch and the banners. */
public class BalanceIndexData {
    public String balance;
    public String headLogo;
    public String headUrl;
    public String detailsUrl;
    public String rechargeUrl;
    public String withdrawUrl;
    public CommonBanner topBanner;
    public ArrayList<DyBalanceItem> itemList;
    public ArrayList<DyBalanceItem> balanceList;
    public FundAutoSwitcher fundAuto;
    public ArrayList<PurseInfoV2.DyBanner> bannerList;
    public ArrayList<com.brivazo.purse.model.PurseInfoV2.DyBanner> banner;

    public static class DyBalanceItem {
        public String title;
        public String subtitle;
        public String subtitleColor;
        public String logo;
        public String subLogo;
        public String url;
    }

    /** The automatic transfer of the balance to the fund. */
    public static class FundAutoSwitcher {
        public String title;
        public String url;
        public String fundOpenMsg;
        public boolean isShowSwitch;
        public boolean isOpenFund;
        public boolean isAutoToFund;
    }
}
