package com.brivazo.mgjpaysdk.pay.thirdparty.wechat;

/**
 * Holds the WeChat app id that the cashier desk was opened with; the WeChat pay API registers
 * under it.
 */
public class PayConfigHolder {
    private static final PayConfigHolder INSTANCE = new PayConfigHolder();

    private String appId = "";

    public static PayConfigHolder getInstance() {
        return INSTANCE;
    }

    public void setWxAppId(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }
}
