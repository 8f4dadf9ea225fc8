package com.brivazo.mgjpfbasesdk.data;

/**
 * The signed order text that Alipay pays.
 */
public class PFAlipayToken {
    private String payInfo;

    public String getPayInfo() {
        return payInfo;
    }
}
