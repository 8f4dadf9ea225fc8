/*
 * A coupon card: status, plus name, price, title and date as display strings. Its background and
 * button images each have a link, a picture, and w and h sizes.
 */
package com.brivazo.mgjtradesdk.core.api.other.data;

public class Lottery {

    public static class LotteryImage {
        public String link;
        public String img;
        public int w;
        public int h;
    }
    public int couponStatus;
    public LotteryImage couponBg;
    public LotteryImage couponButton;
    public String couponName;
    public String couponPrice;
    public String couponTitle;
    public String couponDate;
}
