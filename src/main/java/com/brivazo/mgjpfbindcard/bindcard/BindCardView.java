package com.brivazo.mgjpfbindcard.bindcard;

import android.content.Intent;

import com.brivazo.mgjpfbasesdk.data.PFRealNameInfo;
import com.brivazo.mgjpfbasesdk.data.PFSmsInfo;
import com.brivazo.mgjpfbasesdk.mvp.MvpView;
import com.brivazo.mgjpfbasesdk.sms.SmsCaptchaUtils;
import com.brivazo.mgjpfcommon.util.ProgressHost;

/**
 * View contract the bind card presenter drives. Step indexes are 0 for card number, 1 for personal
 * info and 2 for captcha, matching the flipper children.
 */
public interface BindCardView extends MvpView, ProgressHost {

    void showStep(int step);

    void setupMobileBindCardView();

    void setupMobileBindCardView(String presetMobile);

    void setupRealNameView(String realName, String identityCode, boolean editable);

    void setupCreditCardView(boolean isCredit);

    void setupBankCardView(String bankName, String bankCode, String bankCardNum);

    void setupCaptchaHint(String remittAmt);

    void startCaptchaCountdown();

    void resetSteps();

    void closeView();

    void setupPhoneNumView(String phoneNum);

    void setCaptchaEnabled(boolean enabled);

    void resetCaptchaView();

    void showSmsInfo(PFSmsInfo smsInfo);

    void showRealNameInfo(PFRealNameInfo info);

    void showNextStep();

    void showPreviousStep();

    void setupCaptchaTip(String message);

    /**
     * Implementations hand the result to whichever step can use it, such as the card scan on step
     * 0.
     */
    void forwardActivityResult(int requestCode, int resultCode, Intent data);

    void showCaptcha(SmsCaptchaUtils.SmsCaptchaEvent event);

    /**
     * Opens the page the binding's caller asked for, with the binding's result in its query.
     */
    void openCallbackUrl(String url);

    /**
     * showToast, and the progress calls redeclared from ProgressHost, so the presenter can call
     * them through BindCardView alone.
     */
    void showToast(String message);

    @Override
    void showProgress();

    @Override
    void hideProgress();

    boolean isInputValid();

}
