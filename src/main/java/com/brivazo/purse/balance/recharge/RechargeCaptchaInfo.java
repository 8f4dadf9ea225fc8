package com.brivazo.purse.balance.recharge;

/**
 * The recharge's start (rechargeInfo): the payment made for it and the bound card's data that its
 * SMS captcha screen shows.
 */
public class RechargeCaptchaInfo {
    public String payId;
    public String outPayId;
    public String tradeMark;
    public String passwordToken;
    public String bankName;
    public String cardNo;
    public String mobile;
}
