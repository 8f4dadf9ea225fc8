/*
 * Plain holder for the card-payment details that the pre-shortcut-pay calls in CashierRequests
 * deliver to their handlers. Its public fields are filled from the response, and the annotation
 * keeps their names so that mapping still works after shrinking.
 */
package com.brivazo.mgjpfbasesdk.cashierdesk;

import com.brivazo.hotpatch.BreakPreverified;

import proguard.annotation.KeepClassMembers;

@KeepClassMembers
public class CardPayInfo {
    public String bankId;
    public String bankName;
    public String cardNo;
    public int cardType;
    public boolean isFreeSmsCode;
    public String mobile;
    public String outPayId;
    public String passwordToken;

    public CardPayInfo() {
        // Never runs; the BreakPreverified reference is there for the hot-patch tooling.
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> hotpatchMarker = BreakPreverified.class;
            } catch (Throwable e) {
            }
        }
    }
}
