/*
 * Payment parameters that copy a base PayParams and add an optional installment id, which toMap
 * appends to the base request map.
 */
package com.brivazo.mgjpaysdk.pay.direct;

import com.brivazo.mgjpaysdk.pay.PayParams;
import com.brivazo.mgjpfcommon.util.StringUtils2;

import java.util.HashMap;

public abstract class DirectPayParams extends PayParams {

    private String installmentId;

    public DirectPayParams(PayParams params) {
        super(params);
    }

    public void setInstallmentId(String installmentId) {
        this.installmentId = installmentId;
    }

    public String getInstallmentId() {
        return installmentId;
    }

    @Override
    public HashMap<String, String> toMap() {
        HashMap<String, String> map = super.toMap();

        // The key is added only when StringUtils2.isEmpty reports the id as non-empty, so a blank
        // id leaves the base map unchanged.
        if (!StringUtils2.isEmpty(installmentId)) {
            map.put("installmentId", installmentId);
        }

        return map;
    }
}
