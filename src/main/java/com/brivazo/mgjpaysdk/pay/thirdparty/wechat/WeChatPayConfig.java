package com.brivazo.mgjpaysdk.pay.thirdparty.wechat;

import com.brivazo.mgjpaysdk.pay.PayParams;

/**
 * A WeChat payment's params: the order.
 */
public class WeChatPayConfig extends PayParams {
    public WeChatPayConfig(String payId) {
        super(payId);
    }
}
