/*
 * Holds a payment's id, modou amount and partner id in final fields and turns them into request
 * parameters with toMap.
 */
package com.brivazo.mgjpaysdk.pay;

import com.brivazo.mgjpaysdk.util.PayStringUtils;

import java.io.Serializable;
import java.util.HashMap;

public class PayParams implements Serializable {
    public final String payId;
    public final int modou;
    public final String partnerId;

    /**
     * Defaults modou to 0 and, through the next constructor, partnerId to an empty string.
     */
    public PayParams(String payId) {
        this(payId, 0);
    }

    public PayParams(String payId, int modou) {
        this(payId, modou, "");
    }

    public PayParams(String payId, int modou, String partnerId) {
        this.payId = payId;
        this.modou = modou;
        this.partnerId = partnerId;
    }

    public PayParams(PayParams another) {
        this.payId = another.payId;
        this.modou = another.modou;
        this.partnerId = another.partnerId;
    }

    /**
     * Example: new PayParams("p1") gives {payId=p1, modouUse=0}; partnerId is added only when it
     * is not empty, and modou is written as a string under the key modouUse.
     */
    public HashMap<String, String> toMap() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("payId",payId);
        map.put("modouUse",String.valueOf(modou));
        if(!PayStringUtils.isEmpty(partnerId)){
            map.put("partnerId", partnerId);
        }
        return map;
    }
}
