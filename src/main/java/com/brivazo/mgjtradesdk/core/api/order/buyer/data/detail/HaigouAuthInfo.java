/*
 * HaigouAuthInfo for an order detail: the holder's name and identity, a policy text and two type
 * strings. All are read-only and null until filled. The field names use haiGou casing, unlike the
 * bill's HaigouAuthInfo.
 */
package com.brivazo.mgjtradesdk.core.api.order.buyer.data.detail;

public class HaigouAuthInfo {
    private String haiGouType;
    private String identity;
    private String name;

    public String getName() {
        return name;
    }

    public String getIdentity() {
        return identity;
    }

    public String getHaiGouType() {
        return haiGouType;
    }
    private String policyContent;
    private String haiGouAuthType;

    public String getHaiGouAuthType() {
        return haiGouAuthType;
    }

    public String getPolicyContent() {
        return policyContent;
    }
}
