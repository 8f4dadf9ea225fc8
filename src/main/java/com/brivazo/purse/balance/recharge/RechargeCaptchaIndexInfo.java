/*
 * Plain holder of six public string fields for a recharge's bank card and mobile; no getters apply
 * defaults, so unset fields stay null.
 */
package com.brivazo.purse.balance.recharge;

import com.brivazo.hotpatch.BreakPreverified;

import proguard.annotation.KeepClassMembers;

@KeepClassMembers
public class RechargeCaptchaIndexInfo {

    public RechargeCaptchaIndexInfo() {
        try {
            Class<BreakPreverified> c = BreakPreverified.class;
        } catch (Throwable e) {}
    }

    public String outPayId;
    public String bankId;
    public String bankName;
    public String cardType;
    public String cardNo;
    public String mobile;
}
