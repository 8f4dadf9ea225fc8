package com.brivazo.mgjpaysdk.pay.thirdparty.alipay;

import com.brivazo.mgjpaysdk.pay.PayParams;

import java.util.HashMap;

/**
 * An Alipay payment's params: the order and the declaration it must carry (sent when given).
 */
public class PayConfig extends PayParams {
    public final String requireDeclaration;

    public PayConfig(String payId, String requireDeclaration) {
        super(payId);
        this.requireDeclaration = requireDeclaration;
    }

    @Override
    public HashMap<String, String> toMap() {
        HashMap<String, String> map = super.toMap();
        if (requireDeclaration != null && requireDeclaration.length() > 0) {
            map.put("requireDeclaration", requireDeclaration);
        }
        return map;
    }
}
