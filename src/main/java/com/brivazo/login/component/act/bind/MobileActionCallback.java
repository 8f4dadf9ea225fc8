/*
 * Operations a mobile bind flow offers: captcha visibility, an SMS-sent flag, and the send, verify
 * and confirm steps. STEP_BIND and STEP_VERIFY mark which step raised an alert.
 */
package com.brivazo.login.component.act.bind;

public interface MobileActionCallback {

    int STEP_BIND = 1;
    int STEP_VERIFY = 2;

    void setCaptchaVisible(boolean visible);

    boolean isCaptchaShown();

    boolean isSmsSent();

    void setSmsSent(boolean sent);

    void sendBindSms(String countryCode, String mobile);

    void confirm(String confirmToken);

    void confirmContinueBind(String confirmToken);

    void verifyBindSms(String countryCode, String mobile, String smsCode);
}
