package com.brivazo.mgjpaysdk.data;

/**
 * The order that WeChat is asked to pay.
 */
public class WeChatPayAsyncData {
    public String appid;
    public String partnerid;
    public String prepayid;
    public String noncestr;
    public String timestamp;
    public String packageValue;
    public String sign;
}
