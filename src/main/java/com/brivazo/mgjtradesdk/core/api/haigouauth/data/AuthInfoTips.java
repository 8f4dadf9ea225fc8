/*
 * Holds the identity check's texts behind getters only; ofPolicy is the one way shown to fill a
 * value in code.
 */
package com.brivazo.mgjtradesdk.core.api.haigouauth.data;

public class AuthInfoTips {

    /** The tips of a bill, which gives only its policy text. */
    public static AuthInfoTips ofPolicy(String policyContent) {
        AuthInfoTips tips = new AuthInfoTips();
        tips.popContent = policyContent;
        return tips;
    }

    private String guideInfo;

    public String getGuideInfo() {
        return guideInfo;
    }
    private String popContent;
    private String buttonText;
    private String baseInfoShort;
    private String baseInfoLong;

    public String getBaseInfoLong() {
        return baseInfoLong;
    }

    public String getBaseInfoShort() {
        return baseInfoShort;
    }

    public String getButtonText() {
        return buttonText;
    }

    public String getPopContent() {
        return popContent;
    }
}
