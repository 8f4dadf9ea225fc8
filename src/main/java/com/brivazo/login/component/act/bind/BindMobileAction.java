/*
 * Carries out the mobile-bind steps through DefaultMobileMgrApi, using the bind token given at
 * construction. Each step shows host progress, makes a request and hides progress in both
 * callbacks. Sending an SMS passes the current captcha values; on success it hides the captcha,
 * marks the SMS as sent, and then either raises a STEP_BIND alert or restarts the countdown.
 * Verifying clears the sent flag and raises a STEP_VERIFY alert or returns the host to STEP_NONE.
 * Continuing a bind restarts the countdown, and confirming returns the host to STEP_NONE.
 */
package com.brivazo.login.component.act.bind;

import android.content.Context;

import com.bellano.model.MGBaseData;
import com.brivazo.base.api.extendable.ExtendableCallback;
import com.brivazo.login.coreapi.api.impl.DefaultMobileMgrApi;
import com.brivazo.login.coreapi.data.ChangePhoneCaptchaData;
import com.brivazo.login.coreapi.data.VerifyChangeSmsData;

public class BindMobileAction extends BaseMobileAction {

    /**
     * Sent with the send and verify requests.
     */
    private String bindToken;

    public BindMobileAction(Context context, MobileActionHost host, String token) {
        super(context, host);
        this.bindToken = token;
    }

    @Override
    public void sendBindSms(String countryCode, String mobile) {
        host.showProgress();
        DefaultMobileMgrApi.getInstance().getBindMobileSms(countryCode, mobile,
                getCaptchaToken(), getCaptchaValue(), bindToken, new ExtendableCallback() {

                    @Override
                    public void onSuccess(MGBaseData data, Object o) {
                        handleSendResult(data, (ChangePhoneCaptchaData) o);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        host.hideProgress();
                        // Only this code brings up the captcha; any other failure just hides
                        // progress and leaves smsSent as it was.
                        if (code == 40010003) { // need captcha
                            setCaptchaVisible(true);
                        }
                    }

                    public void handleSendResult(MGBaseData data, ChangePhoneCaptchaData sendSmsData) {
                        host.hideProgress();
                        setCaptchaVisible(false);
                        setSmsSent(true);
                        // With null data the captcha is hidden and smsSent is true, but neither an
                        // alert nor the countdown starts.
                        if (sendSmsData != null) {
                            // Status 1 with a confirm item shows an alert tagged STEP_BIND; any
                            // other result, such as status 0, restarts the countdown at once.
                            if (sendSmsData.status == 1 && sendSmsData.getConfirmItem() != null) {
                                host.showAlert(sendSmsData.getConfirmItem(), MobileActionCallback.STEP_BIND);
                            }
                            else {
                                restartCountdown();
                            }
                        }
                    }
                });
    }

    @Override
    public void verifyBindSms(String countryCode, String mobile, String smsCode) {
        host.showProgress();
        DefaultMobileMgrApi.getInstance().checkBindMobileSms(countryCode, mobile, smsCode, bindToken, new ExtendableCallback() {

            @Override
            public void onSuccess(MGBaseData data, Object o) {
                handleVerifyResult(data, (VerifyChangeSmsData) o);
            }

            public void handleVerifyResult(MGBaseData data, VerifyChangeSmsData result) {
                host.hideProgress();
                // The sent flag is cleared on both success and failure of verification.
                setSmsSent(false);
                if (result != null) {
                    if (result.status == 1 && result.getConfirmItem() != null) {
                        host.showAlert(result.getConfirmItem(), MobileActionCallback.STEP_VERIFY);
                    } else {
                        host.goToStep(MobileActionHost.STEP_NONE);
                    }
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                host.hideProgress();
                setSmsSent(false);
            }
        });
    }

    @Override
    public void confirmContinueBind(String confirmToken) {
        host.showProgress();
        DefaultMobileMgrApi.getInstance().confirmContinueBindMobile(confirmToken,
                new ExtendableCallback<Object>() {

            @Override
            public void onFailure(int code, String msg) {
                host.hideProgress();
            }

            @Override
            public void onSuccess(MGBaseData data, Object o) {
                host.hideProgress();
                // Restarts the countdown that handleSendResult skipped when it showed the
                // STEP_BIND alert.
                restartCountdown();
            }
        });
    }

    @Override
    public void confirm(String confirmToken) {
        host.showProgress();
        DefaultMobileMgrApi.getInstance().confirmChangeMobile(confirmToken, new ExtendableCallback<Object>() {

            @Override
            public void onFailure(int code, String msg) {
                host.hideProgress();
            }

            @Override
            public void onSuccess(MGBaseData data, Object o) {
                host.hideProgress();
                // The host goes back to STEP_NONE only on success; a failure leaves it on its
                // current step.
                host.goToStep(MobileActionHost.STEP_NONE);
            }
        });
    }
}
