/*
 * Shortcut-pay request parameters: payId, modou and partnerId are copied from a base PayParams,
 * and bindId and bankNum are added to the map form.
 */
package com.brivazo.mgjpaysdk.pay.shortcut;

import com.brivazo.mgjpaysdk.pay.PayParams;
import com.brivazo.mgjpfcommon.util.StringUtils2;

import java.util.HashMap;

public class ShortcutPayRequest extends PayParams {

    private final String bindId;
    private final String bankNum;

    public ShortcutPayRequest(PayParams defaultPayParams, final String bindId, final String bankNum) {
        super(defaultPayParams.payId, defaultPayParams.modou, defaultPayParams.partnerId);
        this.bindId = bindId;
        this.bankNum = bankNum;
    }

    @Override
    public HashMap<String, String> toMap() {
        HashMap<String, String> map = super.toMap();
        // Each key is left out of the map when StringUtils2.isEmpty reports its value empty, so
        // the base map is returned unchanged when both are empty.
        if (!StringUtils2.isEmpty(bindId)) {
            map.put("bindId", bindId);
        }

        if (!StringUtils2.isEmpty(bankNum)) {
            map.put("bankNum", bankNum);
        }
        return map;
    }

}
