/*
 * Drives binding a phone number to a third-party sign-in identified by a cache key: it sends the
 * SMS code, binds with it, and settles a conflict after the user answers a host alert. Every
 * request shows progress before the call and hides it in each callback. Status 1 responses become
 * host alerts, type 1 after sending and type 2 after binding. confirmContinueBind restarts the
 * countdown, and confirm finishes the bind. Bind and confirm results branch on securityLevel to
 * register the user, launch a captcha screen, or show a toast and open a jump URL.
 */
package com.brivazo.login.component.act.bind;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.ixronex.mgevent.MgEventHelper;
import com.bellano.model.MGBaseData;
import com.bellano.view.PinkToast;
import com.brivazo.base.api.extendable.ExtendableCallback;
import com.brivazo.collectionpipe.dispatch.BufferedCollectionPipe;
import com.brivazo.login.component.act.MGLoginCaptchaAct;
import com.brivazo.login.component.app.MGConst.CAPTCHA_SOURCE;
import com.brivazo.login.coreapi.event.LoginCallbackDispatcher;
import com.brivazo.login.coreapi.api.impl.DefaultPhoneRegisterApi;
import com.brivazo.login.coreapi.helper.LoginRouterProxy;
import com.brivazo.login.coreapi.data.LoginData;
import com.brivazo.login.coreapi.data.PhoneGetCapthcaData;
import com.brivazo.mgjsecuritysdk.digitalcertificate.DigitalCertificateApi;

public class ThirdBindPresenter extends BaseMobileAction {
    /**
     * Sent with both bind and confirm. If it is empty, onRegisterSuccess skips the dispatcher,
     * certificate and stats event and sends the host to step 1.
     */
    private String mCacheKey;
    private int mRequestCode;
    /**
     * Set in the bind callback before branching and later passed to certificate install. confirm
     * does not set it, so a registration reached through confirm uses the code from the last bind
     * callback.
     */
    private String verifyCode;

    public interface Finisher {
        public void finish();
    }

    public ThirdBindPresenter(Context context, MobileActionHost host, String cacheKey, int requestCode) {
        super(context, host);
        mCacheKey = cacheKey;
        mRequestCode = requestCode;
    }

    @Override
    public void sendBindSms(String phone, String areaCode) {
        host.showProgress();
        // Carries the captcha token and value currently held by the base class.
        DefaultPhoneRegisterApi.getInstance().getThirdBindCaptcha(phone, areaCode, getCaptchaToken(), getCaptchaValue(), new ExtendableCallback<PhoneGetCapthcaData>() {
            @Override
            public void onSuccess(MGBaseData rst, PhoneGetCapthcaData phoneGetCapthcaData) {
                handleCaptchaSuccess(rst, phoneGetCapthcaData);
            }

            public void handleCaptchaSuccess(MGBaseData rst, PhoneGetCapthcaData data) {
                host.hideProgress();
                setCaptchaVisible(false);
                // Status 1 alone routes to the alert; any other status restarts the countdown.
                if (data.status == 1) {
                    host.showAlert(data.getConfirmItem(), 1);
                } else {
                    restartCountdown();
                }
            }

            @Override
            public void onFailure(int errCode, String msg) {
                host.hideProgress();
                // 1221 and 660002 hide the captcha and 40010003 shows it. Any other code leaves
                // the captcha as it is.
                switch (errCode) {
                    case 1221:
                    case 660002:
                        setCaptchaVisible(false);
                        break;
                    case 40010003:
                        setCaptchaVisible(true);
                        break;
                }
            }
        });
    }

    @Override
    public void verifyBindSms(String phone, String areaCode, final String sms) {
        host.showProgress();
        // Unlike the send step, bind sends no captcha fields, only phone, area code, code and
        // cache key.
        DefaultPhoneRegisterApi.getInstance().bind(phone, areaCode, sms, mCacheKey, new ExtendableCallback<LoginData>() {
            @Override
            public void onSuccess(MGBaseData rst, LoginData loginData) {
                handleBindResult(rst, loginData);
            }

            public void handleBindResult(MGBaseData rst, final LoginData data) {
                host.hideProgress();
                // Stored before the switch so that registration in this branch, or later through
                // confirm, can install the certificate with it.
                verifyCode = sms;
                switch (data.securityLevel) {
                    case 0:
                        // At level 0, a status 1 with a confirm item asks the user first (type 2).
                        // Otherwise the user is registered at once.
                        if (data.status == 1 && data.getConfirmItem() != null) {
                            host.showAlert(data.getConfirmItem(), 2);
                        } else {
                            onRegisterSuccess(data);
                        }
                        break;
                    case 3:
                        startCaptcha(data);
                        break;
                    case 4:
                        PinkToast.makeText(mContext, data.toastText, Toast.LENGTH_SHORT).show();
                        LoginRouterProxy.getInstance().openUri(mContext, data.jumpUrl);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onFailure(int errCode, String msg) {
                host.hideProgress();
                // In this class, only this failure shows the server message; the other failures
                // just hide progress.
                PinkToast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void confirmContinueBind(String sign) {
        host.showProgress();
        DefaultPhoneRegisterApi.getInstance().confirmContinueThirdBind(sign, new ExtendableCallback<Object>() {
            @Override
            public void onSuccess(MGBaseData rst, Object o) {
                host.hideProgress();
                restartCountdown();
            }

            @Override
            public void onFailure(int errCode, String msg) {
                host.hideProgress();
            }
        });
    }

    @Override
    public void confirm(String sms) {
        host.showProgress();
        // This stage has no alert branch, so level 0 registers the user straight away.
        DefaultPhoneRegisterApi.getInstance().confirmUnbindThirdBind(mCacheKey, sms, new ExtendableCallback<LoginData>() {
            @Override
            public void onSuccess(MGBaseData rst, LoginData loginData) {
                handleConfirmResult(rst, loginData);
            }

            public void handleConfirmResult(MGBaseData rst, LoginData data) {
                host.hideProgress();
                switch (data.securityLevel) {
                    case 0:
                        onRegisterSuccess(data);
                        break;
                    case 3:
                        startCaptcha(data);
                        break;
                    case 4:
                        PinkToast.makeText(mContext, data.toastText, Toast.LENGTH_SHORT).show();
                        LoginRouterProxy.getInstance().openUri(mContext, data.jumpUrl);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onFailure(int errCode, String msg) {
                host.hideProgress();
            }
        });
    }

    /**
     * Posts the social-register event first on every call. rc starts at 1. For example, cache key
     * "abc" with a login item whose sign is "s" gives rc 2 and runs the dispatcher, certificate
     * install and event 19029. An empty cache key gives rc 1 even when the item is valid.
     */
    private void onRegisterSuccess(LoginData data) {
        Intent intent = new Intent();
        intent.setAction("event_register_success_social");
        MgEventHelper.getBus().post(intent);

        int rc = 1;
        LoginData.LoginItem item = data.getLoginItem();
        if (!TextUtils.isEmpty(mCacheKey) && isLoginItemValid(item)) {
            rc = 2;
            LoginCallbackDispatcher.getInstance().onRegisterSucceeded(item, mRequestCode);
            // Installs the certificate with the user's uid, the literal "1" and the code stored in
            // verifyCode.
            DigitalCertificateApi.install(item.getUid(), "1", verifyCode);

            BufferedCollectionPipe.getInstance().event("19029");
        }
        host.goToStep(rc);
    }

    private void startCaptcha(LoginData data) {
        // Passes the third-bind source constant so the captcha screen knows which flow launched
        // it.
        MGLoginCaptchaAct.launch(mContext, data.code, mRequestCode, CAPTCHA_SOURCE.CAPTCHA_FROM_THIRD_BIND, null, null);
    }

    /**
     * Static twin of the phone presenter's check: non-null with a non-empty sign.
     */
    private static boolean isLoginItemValid(LoginData.LoginItem item) {
        return item != null && !TextUtils.isEmpty(item.getSign());
    }
}
