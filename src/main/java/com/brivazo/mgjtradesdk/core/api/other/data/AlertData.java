/*
 * Text of a two-choice alert: title, message, agree and disagree labels, a link, and a flag for
 * closing the pay result page. The nested Button holds nothing.
 */
package com.brivazo.mgjtradesdk.core.api.other.data;

public class AlertData {

    public static class Button {
    }
    private String alertDisagree;
    private String alertAgree;
    private String alertMsg;
    private String alertTitle;
    private String link;

    public String getLink() {
        return link;
    }

    public String getAlertTitle() {
        return alertTitle;
    }

    public String getAlertMsg() {
        return alertMsg;
    }

    public String getAlertAgree() {
        return alertAgree;
    }

    public String getAlertDisagree() {
        return alertDisagree;
    }
    public boolean isClosePayResultPage;
}
