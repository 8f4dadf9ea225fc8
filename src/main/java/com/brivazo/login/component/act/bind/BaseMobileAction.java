/*
 * Shared base for mobile bind flows. It keeps the host and the host's countdown button, reads and
 * toggles the host's captcha view, and tracks whether an SMS was sent. The four network steps are
 * left to subclasses.
 */
package com.brivazo.login.component.act.bind;

import android.content.Context;
import android.view.View;

import com.brivazo.login.coreapi.utils.CaptchaButton;
import com.brivazo.login.coreapi.view.CaptchaView;

public abstract class BaseMobileAction implements MobileActionCallback {
    
    protected MobileActionHost host;
    protected boolean smsSent;
    protected CaptchaButton countdown;
    
    protected Context mContext;

    public BaseMobileAction(Context context, MobileActionHost host) {
        this.mContext = context;
        this.host = host;
        // The countdown button is fetched once, here, so the host must be able to return it at
        // construction time; restartCountdown and coolDownCountdown call it without a null check.
        this.countdown = this.host.getCountdownTimer();
    }

    @Override
    public void setCaptchaVisible(boolean visible) {
        CaptchaView captchaView = host.getCaptchaView();
        if (visible) {
            captchaView.setVisibility(View.VISIBLE);
            captchaView.refreshCaptcha();
        }
        else {
            captchaView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean isCaptchaShown() {
        CaptchaView captchaView = host.getCaptchaView();
        // View.isShown is true only when this view and all its ancestors are visible, so a captcha
        // inside a hidden parent counts as not shown.
        return captchaView != null && captchaView.isShown();
    }


    /**
     * Returns "" rather than null when the host has no captcha view; subclasses send this value
     * whether or not the captcha is visible.
     */
    public String getCaptchaToken() {
        String token = "";
        CaptchaView captchaView = host.getCaptchaView();
        if (captchaView != null) {
            token = captchaView.getCaptchaKey();
        }
        return token;
    }


    public String getCaptchaValue() {
        String value = "";
        CaptchaView captchaView = host.getCaptchaView();
        if (captchaView != null) {
            value = captchaView.getCaptchaCode();
        }
        return value;
    }

    @Override
    public boolean isSmsSent() {
        return smsSent;
    }

    @Override
    public void setSmsSent(boolean sent) {
        this.smsSent = sent;
    }

    public void restartCountdown() {
        countdown.restart();
    }

    public void coolDownCountdown() {
        countdown.coolDown();
    }

    @Override
    public abstract void sendBindSms(String countryCode, String mobile);

    @Override
    public abstract void verifyBindSms(String countryCode, String mobile, String smsCode);

    @Override
    public abstract void confirmContinueBind(String confirmToken);

    @Override
    public abstract void confirm(String confirmToken);
}
