/*
 * Direct-pay parameters for the SMS-verified payment, adding an optional verification code and
 * scene type on top of the installment id in the request map.
 */
package com.brivazo.mgjpaysdk.pay.direct.maibei;

import com.brivazo.mgjpaysdk.pay.PayParams;
import com.brivazo.mgjpaysdk.pay.direct.DirectPayParams;
import com.brivazo.mgjpfcommon.util.StringUtils2;

import java.util.HashMap;

public class MaibeiSmsPayParams extends DirectPayParams {
    /**
     * Defaults to empty, so toMap sends no code until setVerifyCode supplies one.
     */
    private String verifyCode = "";
    private String sceneType;

    public MaibeiSmsPayParams(PayParams params) {
        // Uses an empty scene type, which toMap then leaves out of the map.
        this(params, "");
    }

    public MaibeiSmsPayParams(PayParams params, String sceneType) {
        super(params);
        this.sceneType = sceneType;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    @Override
    public HashMap<String, String> toMap() {
        HashMap<String, String> map = super.toMap();
        if (!StringUtils2.isEmpty(this.verifyCode)) {
            map.put("smsVerifyCode", this.verifyCode);
        }

        if (!StringUtils2.isEmpty(sceneType)) {
            map.put("scenetype", sceneType);
        }

        return map;
    }
}
